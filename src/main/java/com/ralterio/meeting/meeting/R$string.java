/*
 * Holds integer constants, one per named text resource, so code can refer to a string by a checked
 * int id instead of by its text. Each value packs three parts: 0x7f in the top byte, 0x0d in the
 * next byte (shared by every field here), and an entry index in the low 16 bits. For example,
 * app_name 0x7f0d0021 has entry index 0x21, which is 33. To get the text, a caller passes the id
 * to an Android lookup such as Context.getString(int) or TextView.setText(int); the class itself
 * does no work at run time.
 */
package com.ralterio.meeting.meeting;

/**
 * Every member is a public static final int set to a literal, so each is a compile-time constant.
 * Java copies such values into the classes that use them. If a value here changes, any class
 * already built against the old value keeps the old number until it is recompiled. Because the
 * fields are constants, they can also serve as case labels in a switch over resource ids.
 */
public final class R$string {
    
    /**
     * 0x7f0d0021 is 2131558400 plus 33, which gives 2131558433. This is the decimal form a log or
     * debugger shows for this id. Its entry index, 33, falls after the abc_ group below, so this
     * field breaks the ascending order that the rest of the file keeps.
     */
    public static final int app_name = 0x7f0d0021;
    
    /**
     * Lowest value in the class. Its entry index is zero, but the whole int 0x7f0d0000 is not
     * zero. A caller that uses 0 to mean "no resource" can therefore still tell this id apart from
     * an unset one.
     */
    public static final int abc_action_bar_home_description = 0x7f0d0000;
    public static final int abc_action_bar_up_description = 0x7f0d0001;
    public static final int abc_action_menu_overflow_description = 0x7f0d0002;
    public static final int abc_action_mode_done = 0x7f0d0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
    public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
    /**
     * abc_capital_off and abc_capital_on sit on adjacent indexes, 6 and 7. Nothing in Java ties
     * them together, so code must not compute one from the other by adding or subtracting 1.
     */
    public static final int abc_capital_off = 0x7f0d0006;
    public static final int abc_capital_on = 0x7f0d0007;
    /**
     * The abc_menu_*_shortcut_label fields run from index 8 to 0x10, which is 16. Each is a
     * separate id. A caller picks one by name; the order of the values carries no meaning that the
     * shown code relies on.
     */
    public static final int abc_menu_alt_shortcut_label = 0x7f0d0008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f0d0009;
    public static final int abc_menu_delete_shortcut_label = 0x7f0d000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f0d000b;
    public static final int abc_menu_function_shortcut_label = 0x7f0d000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f0d000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f0d000e;
    public static final int abc_menu_space_shortcut_label = 0x7f0d000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f0d0010;
    public static final int abc_prepend_shortcut_label = 0x7f0d0011;
    /**
     * An id is only a key. Two ids that point to identical text still compare unequal as ints, so
     * code that checks whether two labels match must compare the resolved strings, not these
     * numbers.
     */
    public static final int abc_search_hint = 0x7f0d0012;
    public static final int abc_searchview_description_clear = 0x7f0d0013;
    public static final int abc_searchview_description_query = 0x7f0d0014;
    public static final int abc_searchview_description_search = 0x7f0d0015;
    public static final int abc_searchview_description_submit = 0x7f0d0016;
    public static final int abc_searchview_description_voice = 0x7f0d0017;
    public static final int abc_shareactionprovider_share_with = 0x7f0d0018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0d0019;
    /**
     * 0x7f0d001a, index 26, ends the abc_ run. The next field, background_downloading at
     * 0x7f0d0022, index 34, comes right after app_name's index 33, so from here on the values
     * climb steadily to the end of the class.
     */
    public static final int abc_toolbar_collapse_description = 0x7f0d001a;
    
    /**
     * From this line down, each field's value is larger than the one on the line before it. Any
     * field added or edited here needs a value not already used in this class; two fields sharing
     * one id would resolve to the same text.
     */
    public static final int background_downloading = 0x7f0d0022;
    /**
     * The base_ group runs from 0x7f0d0023 (index 35) to 0x7f0d0057 (index 87) with no gap. It is
     * one of the longest unbroken runs in the class.
     */
    public static final int base_net_error = 0x7f0d0023;
    public static final int base_personal_meeting_number = 0x7f0d0024;
    public static final int base_select_meeting_number = 0x7f0d0025;
    public static final int base_start_meeting_failed = 0x7f0d0026;
    public static final int base_str_accont_cancel_protocol = 0x7f0d0027;
    public static final int base_str_account_cancel_marked_protocol = 0x7f0d0028;
    public static final int base_str_call_duraion_run_out = 0x7f0d0029;
    public static final int base_str_cancel_account = 0x7f0d002a;
    public static final int base_str_capacity_over = 0x7f0d002b;
    public static final int base_str_clear = 0x7f0d002c;
    /**
     * Some resource strings hold format placeholders. For those, a caller passes arguments through
     * the getString(int, Object...) overload. The id itself does not show whether the text expects
     * arguments, so check the string's definition before passing any.
     */
    public static final int base_str_count_down_second = 0x7f0d002d;
    public static final int base_str_error_psd_null = 0x7f0d002e;
    public static final int base_str_footer_no_more = 0x7f0d002f;
    public static final int base_str_get_code = 0x7f0d0030;
    public static final int base_str_join_meeting = 0x7f0d0031;
    public static final int base_str_join_meeting_failed = 0x7f0d0032;
    public static final int base_str_join_room_now = 0x7f0d0033;
    public static final int base_str_loading = 0x7f0d0034;
    public static final int base_str_loading_finish = 0x7f0d0035;
    public static final int base_str_loading_more = 0x7f0d0036;
    public static final int base_str_meeting_begin_title = 0x7f0d0037;
    public static final int base_str_meeting_id = 0x7f0d0038;
    public static final int base_str_meeting_invite = 0x7f0d0039;
    public static final int base_str_meeting_invite_title = 0x7f0d003a;
    public static final int base_str_meeting_notification = 0x7f0d003b;
    public static final int base_str_meeting_pwd_empty = 0x7f0d003c;
    public static final int base_str_meeting_suject = 0x7f0d003d;
    public static final int base_str_message = 0x7f0d003e;
    public static final int base_str_modify_pwd_later = 0x7f0d003f;
    public static final int base_str_modify_pwd_prompt = 0x7f0d0040;
    public static final int base_str_modify_success = 0x7f0d0041;
    /**
     * Field names are kept exactly as spelled, including modiy and suject. Renaming one means
     * updating every caller, because the name is the only link from Java code to the constant.
     */
    public static final int base_str_modiy_pwd_right_now = 0x7f0d0042;
    public static final int base_str_net_not_access_error = 0x7f0d0043;
    public static final int base_str_no_camera_mic_permission = 0x7f0d0044;
    public static final int base_str_no_camera_permission = 0x7f0d0045;
    public static final int base_str_no_mic_permission = 0x7f0d0046;
    public static final int base_str_no_msgs = 0x7f0d0047;
    public static final int base_str_no_record_permission = 0x7f0d0048;
    public static final int base_str_operation_frequent = 0x7f0d0049;
    public static final int base_str_personal_meeting_id = 0x7f0d004a;
    public static final int base_str_personal_meeting_tips = 0x7f0d004b;
    public static final int base_str_please_call_first = 0x7f0d004c;
    public static final int base_str_please_hand_up_to_speak = 0x7f0d004d;
    public static final int base_str_please_input_code_toast = 0x7f0d004e;
    public static final int base_str_prompt = 0x7f0d004f;
    public static final int base_str_random_meeting_id = 0x7f0d0050;
    public static final int base_str_send_code_success = 0x7f0d0051;
    public static final int base_str_settings_right_now = 0x7f0d0052;
    public static final int base_str_start_meet = 0x7f0d0053;
    public static final int base_str_unfinished_meeting = 0x7f0d0054;
    public static final int base_str_wait_meeting_dialog = 0x7f0d0055;
    public static final int base_str_wrong_format_phone = 0x7f0d0056;
    public static final int base_str_yesterday = 0x7f0d0057;
    /**
     * The brvah_ fields, indexes 88 to 91, use the same 0x7f0d prefix as every other field. All of
     * them resolve through the same application resources, whatever part of the code refers to
     * them.
     */
    public static final int brvah_app_name = 0x7f0d0058;
    public static final int brvah_load_end = 0x7f0d0059;
    public static final int brvah_load_failed = 0x7f0d005a;
    public static final int brvah_loading = 0x7f0d005b;
    public static final int click_hint = 0x7f0d005c;
    public static final int connecting = 0x7f0d005d;
    public static final int continue_downloading = 0x7f0d005e;
    public static final int create_room_all_time = 0x7f0d005f;
    public static final int create_room_time = 0x7f0d0060;
    /**
     * default_filedownloader_notification_content and _title, indexes 97 and 98, are plain ids
     * like the rest. Passing one to a notification builder's text setter requires resolving it to
     * a String first with getString; the int itself is not text.
     */
    public static final int default_filedownloader_notification_content = 0x7f0d0061;
    public static final int default_filedownloader_notification_title = 0x7f0d0062;
    public static final int delete = 0x7f0d0063;
    public static final int dialog_new = 0x7f0d0064;
    public static final int dialog_new_size = 0x7f0d0065;
    /**
     * digits and digits_server are resource ids, not the characters they name. Code that needs the
     * character set must call getString(R$string.digits) and use the returned String, not this
     * int.
     */
    public static final int digits = 0x7f0d0066;
    public static final int digits_server = 0x7f0d0067;
    public static final int download_completed = 0x7f0d0068;
    public static final int download_error = 0x7f0d0069;
    /**
     * hang_up jumps to 0x7f0d006c, index 108, which is two above download_error's index 105 plus
     * one. Values in this class are not dense, so code must not loop over a range of ids expecting
     * each one to exist.
     */
    public static final int hang_up = 0x7f0d006c;
    public static final int home_has_joined_other_meeting_prompt = 0x7f0d006d;
    /**
     * input_room_number is 0x7f0d00b6, index 182. The step up from
     * home_has_joined_other_meeting_prompt's index 109 is 73, the widest gap so far. This again
     * shows that adjacent fields need not hold adjacent values.
     */
    public static final int input_room_number = 0x7f0d00b6;
    public static final int invite_call = 0x7f0d00bb;
    /**
     * The jg_channel_name_p_ fields take indexes 188 to 191 in the order default, high, low, min.
     * Their numeric order follows the spelling of the names, not any priority ranking, so the ints
     * should not be compared to rank the channels.
     */
    public static final int jg_channel_name_p_default = 0x7f0d00bc;
    public static final int jg_channel_name_p_high = 0x7f0d00bd;
    public static final int jg_channel_name_p_low = 0x7f0d00be;
    public static final int jg_channel_name_p_min = 0x7f0d00bf;
    public static final int join_close_camera = 0x7f0d00c0;
    public static final int join_mute = 0x7f0d00c2;
    public static final int latest_version = 0x7f0d00c3;
    public static final int main_tab_address_book = 0x7f0d00de;
    /**
     * meeting_about_to_begin_msg starts at 0x7f0d0106, index 262, after main_tab_address_book at
     * index 222. The meeting_ group that follows runs without a gap from 262 to 0x160, which is
     * 352, apart from the step from 0x112 to 0x114 further down.
     */
    public static final int meeting_about_to_begin_msg = 0x7f0d0106;
    public static final int meeting_bottom_more_audio_mode = 0x7f0d0107;
    public static final int meeting_bottom_more_invite = 0x7f0d0108;
    public static final int meeting_bottom_more_record = 0x7f0d0109;
    public static final int meeting_bottom_more_screen = 0x7f0d010a;
    public static final int meeting_bottom_more_speaker = 0x7f0d010b;
    public static final int meeting_bottom_more_speaker_cancel = 0x7f0d010c;
    public static final int meeting_bottom_more_speaking = 0x7f0d010d;
    public static final int meeting_constant_meeting_id = 0x7f0d010e;
    public static final int meeting_copy_invite_info = 0x7f0d010f;
    public static final int meeting_exit_speech_mode = 0x7f0d0110;
    public static final int meeting_input_details = 0x7f0d0111;
    public static final int meeting_input_nickname = 0x7f0d0112;
    /**
     * Here the value steps from 0x0112 to 0x0114, skipping one index. As elsewhere, lookups depend
     * only on each field's own value, never on its neighbours.
     */
    public static final int meeting_no_selectable_meet_id = 0x7f0d0114;
    public static final int meeting_not_support_record_service_prompt = 0x7f0d0115;
    public static final int meeting_occupied_toast = 0x7f0d0116;
    public static final int meeting_service_expired_tips = 0x7f0d0117;
    public static final int meeting_start_time = 0x7f0d0118;
    public static final int meeting_str_address_book = 0x7f0d0119;
    public static final int meeting_str_allow = 0x7f0d011a;
    public static final int meeting_str_allowed_to_listener = 0x7f0d011b;
    public static final int meeting_str_allowed_to_speak = 0x7f0d011c;
    public static final int meeting_str_apply_call = 0x7f0d011d;
    public static final int meeting_str_apply_host = 0x7f0d011e;
    public static final int meeting_str_apply_listener = 0x7f0d011f;
    public static final int meeting_str_apply_speaker = 0x7f0d0120;
    public static final int meeting_str_apply_success = 0x7f0d0121;
    public static final int meeting_str_auto_cancel = 0x7f0d0122;
    public static final int meeting_str_call_again = 0x7f0d0123;
    public static final int meeting_str_call_timeout = 0x7f0d0124;
    public static final int meeting_str_call_to_speak = 0x7f0d0125;
    public static final int meeting_str_calling = 0x7f0d0126;
    public static final int meeting_str_camera = 0x7f0d0127;
    public static final int meeting_str_can_modify_in_roomsetting = 0x7f0d0128;
    public static final int meeting_str_capacity_decrease_toast = 0x7f0d0129;
    public static final int meeting_str_change_room = 0x7f0d012a;
    public static final int meeting_str_choose_type_personal_tips = 0x7f0d012b;
    public static final int meeting_str_confirm_modify = 0x7f0d012c;
    public static final int meeting_str_continue_edit = 0x7f0d012d;
    public static final int meeting_str_copy_sucess_prompt = 0x7f0d012e;
    public static final int meeting_str_createtims = 0x7f0d012f;
    public static final int meeting_str_duration = 0x7f0d0130;
    public static final int meeting_str_end_speak = 0x7f0d0131;
    public static final int meeting_str_end_speech = 0x7f0d0132;
    public static final int meeting_str_exit_edit = 0x7f0d0133;
    public static final int meeting_str_hang_up = 0x7f0d0134;
    public static final int meeting_str_has_call_again = 0x7f0d0135;
    public static final int meeting_str_has_speaker = 0x7f0d0136;
    public static final int meeting_str_have_no_handup = 0x7f0d0137;
    public static final int meeting_str_host_apply = 0x7f0d0138;
    public static final int meeting_str_host_name = 0x7f0d0139;
    public static final int meeting_str_ignore = 0x7f0d013a;
    public static final int meeting_str_im = 0x7f0d013b;
    public static final int meeting_str_invite_error_meetlock = 0x7f0d013c;
    public static final int meeting_str_invite_person = 0x7f0d013d;
    public static final int meeting_str_join = 0x7f0d013e;
    public static final int meeting_str_join_room = 0x7f0d013f;
    public static final int meeting_str_lock_success = 0x7f0d0140;
    /**
     * Names ending in _with_num suggest text that takes a count. Whether a placeholder exists is
     * decided by the resource text, not by this constant, so the call form, with or without format
     * arguments, must match that text.
     */
    public static final int meeting_str_meet_handup_with_num = 0x7f0d0141;
    public static final int meeting_str_meeting_about_to_begin = 0x7f0d0142;
    public static final int meeting_str_meeting_not_exist = 0x7f0d0143;
    public static final int meeting_str_meeting_not_finished = 0x7f0d0144;
    public static final int meeting_str_modify_appoint_meeting = 0x7f0d0145;
    public static final int meeting_str_modify_success = 0x7f0d0146;
    public static final int meeting_str_no_record_service_prompt = 0x7f0d0147;
    public static final int meeting_str_only_share = 0x7f0d0148;
    public static final int meeting_str_quick_send_sms_prompt = 0x7f0d0149;
    public static final int meeting_str_record_service_expired_prompt = 0x7f0d014a;
    public static final int meeting_str_remove = 0x7f0d014b;
    public static final int meeting_str_replace = 0x7f0d014c;
    public static final int meeting_str_select_meet_num = 0x7f0d014d;
    public static final int meeting_str_sms = 0x7f0d014e;
    public static final int meeting_str_stop_share = 0x7f0d014f;
    public static final int meeting_str_suject = 0x7f0d0150;
    public static final int meeting_str_sure_cancel_meeting = 0x7f0d0151;
    public static final int meeting_str_sure_delete_meeting_history = 0x7f0d0152;
    public static final int meeting_str_sure_end_roll_call = 0x7f0d0153;
    public static final int meeting_str_sure_end_speak = 0x7f0d0154;
    public static final int meeting_str_sure_to_exit_edit = 0x7f0d0155;
    public static final int meeting_str_sure_to_leave_meeting = 0x7f0d0156;
    public static final int meeting_str_sure_transfer_host = 0x7f0d0157;
    public static final int meeting_str_to_be_a_speech = 0x7f0d0158;
    public static final int meeting_str_transfer = 0x7f0d0159;
    public static final int meeting_str_unlock_success = 0x7f0d015a;
    public static final int meeting_str_urge = 0x7f0d015b;
    public static final int meeting_str_url_prompt = 0x7f0d015c;
    public static final int meeting_str_video_close_by_host = 0x7f0d015d;
    public static final int meeting_string_hand_down = 0x7f0d015e;
    /**
     * meeting_title_length, like every field here, is an id that resolves to text. Code that wants
     * a number from it must resolve the string first and then parse it, and parsing can fail if
     * the text is not numeric.
     */
    public static final int meeting_title_length = 0x7f0d015f;
    public static final int meeting_zoom_lock_video = 0x7f0d0160;
    public static final int not_involved_meet = 0x7f0d0163;
    public static final int now_go_meeting = 0x7f0d0164;
    public static final int over_meet = 0x7f0d0167;
    public static final int phone_is_sharing = 0x7f0d0168;
    /**
     * The pickerview_ fields fill indexes 361 to 368 in alphabetical order of their suffixes:
     * cancel, day, hours, minutes, month, seconds, submit, year. The ids do not follow calendar
     * order, so code must not rely on them for ordering units.
     */
    public static final int pickerview_cancel = 0x7f0d0169;
    public static final int pickerview_day = 0x7f0d016a;
    public static final int pickerview_hours = 0x7f0d016b;
    public static final int pickerview_minutes = 0x7f0d016c;
    public static final int pickerview_month = 0x7f0d016d;
    public static final int pickerview_seconds = 0x7f0d016e;
    public static final int pickerview_submit = 0x7f0d016f;
    public static final int pickerview_year = 0x7f0d0170;
    /**
     * rationale_ask and rationale_ask_again take indexes 377 and 378. Like the others, they are
     * just keys. Which one a caller shows is decided where it is used, not by anything in this
     * class.
     */
    public static final int rationale_ask = 0x7f0d0179;
    public static final int rationale_ask_again = 0x7f0d017a;
    public static final int reservation_date = 0x7f0d017b;
    public static final int reservation_date_year = 0x7f0d017c;
    public static final int reservation_join_room = 0x7f0d017d;
    public static final int reservation_join_room_in_advance = 0x7f0d017e;
    public static final int reservation_meeting_details = 0x7f0d017f;
    public static final int reservation_meeting_person = 0x7f0d0180;
    public static final int reservation_part = 0x7f0d0181;
    public static final int room_number = 0x7f0d0186;
    public static final int room_random_password = 0x7f0d0189;
    public static final int room_setting = 0x7f0d018a;
    public static final int room_setting_author_password = 0x7f0d018b;
    public static final int room_setting_room_password = 0x7f0d0193;
    public static final int search_menu_title = 0x7f0d0195;
    /**
     * setting_host_pwd_limit_6_char_tips has a digit in its name. That digit is part of the
     * identifier only; nothing in this class enforces a length of six. Any length check lives in
     * the code that uses the string.
     */
    public static final int setting_host_pwd_limit = 0x7f0d0197;
    public static final int setting_host_pwd_limit_6_char_tips = 0x7f0d0198;
    public static final int setting_limit = 0x7f0d0199;
    public static final int setting_no_pwd = 0x7f0d019a;
    public static final int setting_pwd = 0x7f0d019b;
    /**
     * srl_component_falsify and srl_content_empty sit at indexes 412 and 413, within the same
     * 0x7f0d prefix as the app's own fields. A caller refers to them through this class the same
     * way as to any other entry.
     */
    public static final int srl_component_falsify = 0x7f0d019c;
    public static final int srl_content_empty = 0x7f0d019d;
    public static final int start_download = 0x7f0d019e;
    public static final int start_download_hint = 0x7f0d019f;
    public static final int start_downloading = 0x7f0d01a0;
    /**
     * status_bar_notification_info_overflow is 0x7f0d01a1, index 417. The next field,
     * str_a_total_of_people, is at index 418, and the long str_ group begins there.
     */
    public static final int status_bar_notification_info_overflow = 0x7f0d01a1;
    public static final int str_a_total_of_people = 0x7f0d01a2;
    public static final int str_advanced_options = 0x7f0d01a7;
    public static final int str_allow_listener = 0x7f0d01a8;
    public static final int str_allow_listener_all = 0x7f0d01a9;
    public static final int str_back_app = 0x7f0d01ab;
    public static final int str_call_accpet = 0x7f0d01ac;
    public static final int str_call_invite_tip = 0x7f0d01ad;
    public static final int str_call_last = 0x7f0d01ae;
    public static final int str_call_out = 0x7f0d01af;
    public static final int str_call_reject = 0x7f0d01b0;
    public static final int str_camera_audio_tips = 0x7f0d01b1;
    public static final int str_cancel = 0x7f0d01b2;
    public static final int str_cancel_meeting = 0x7f0d01b3;
    public static final int str_capacity_is_full_cant_recording_tips = 0x7f0d01b4;
    public static final int str_capacity_is_full_tips = 0x7f0d01b5;
    /**
     * str_capacity_less_than_100mb_tips has a size in its name. The constant holds only an id; any
     * capacity threshold in megabytes must be defined and checked by the calling code, not read
     * from here.
     */
    public static final int str_capacity_less_than_100mb_tips = 0x7f0d01b6;
    public static final int str_capacity_will_be_full_tips = 0x7f0d01b8;
    public static final int str_chose_meeting_num = 0x7f0d01b9;
    public static final int str_chose_participant = 0x7f0d01ba;
    public static final int str_clear = 0x7f0d01bb;
    public static final int str_close_listener = 0x7f0d01bc;
    public static final int str_close_meeting = 0x7f0d01bd;
    public static final int str_close_meeting_tips = 0x7f0d01be;
    public static final int str_close_sharing = 0x7f0d01bf;
    public static final int str_complete = 0x7f0d01c2;
    public static final int str_conference_has_started = 0x7f0d01c3;
    public static final int str_config = 0x7f0d01c4;
    public static final int str_continue_recording = 0x7f0d01c6;
    public static final int str_copy_link = 0x7f0d01c7;
    public static final int str_copy_success = 0x7f0d01c8;
    public static final int str_count_down_get = 0x7f0d01c9;
    public static final int str_create_room_failed = 0x7f0d01ca;
    public static final int str_creator_name = 0x7f0d01cb;
    public static final int str_current_has_sharing = 0x7f0d01cc;
    public static final int str_current_meet_no_pwd = 0x7f0d01cd;
    public static final int str_date_meet = 0x7f0d01ce;
    public static final int str_delete = 0x7f0d01cf;
    public static final int str_device_name = 0x7f0d01d0;
    public static final int str_duration_error = 0x7f0d01d1;
    public static final int str_error_common_input_null = 0x7f0d01d5;
    public static final int str_error_create_room_time_min = 0x7f0d01d6;
    public static final int str_error_other_login = 0x7f0d01da;
    public static final int str_error_psd_is_error = 0x7f0d01dc;
    public static final int str_find_new_version = 0x7f0d01e3;
    /**
     * str_forbid_listener and str_forbid_listener_all are separate ids, 484 and 485, as are the
     * allow pair above at 424 and 425. A caller that switches between the single and all versions
     * must name each field explicitly.
     */
    public static final int str_forbid_listener = 0x7f0d01e4;
    public static final int str_forbid_listener_all = 0x7f0d01e5;
    public static final int str_get_it = 0x7f0d01e7;
    public static final int str_has_no_meeting = 0x7f0d01ec;
    public static final int str_host = 0x7f0d01ef;
    public static final int str_hour = 0x7f0d01f0;
    public static final int str_hours = 0x7f0d01f1;
    public static final int str_invite = 0x7f0d01f9;
    public static final int str_join_meet = 0x7f0d01fa;
    public static final int str_join_silence = 0x7f0d01fb;
    public static final int str_kicked_out_meeting_tips = 0x7f0d01fc;
    public static final int str_kicked_out_of_the_meeting = 0x7f0d01fd;
    public static final int str_leave_meeting = 0x7f0d01ff;
    /**
     * str_loss_rate, str_media_bitrate and str_media_frame_rate are label ids only. The measured
     * values they label come from elsewhere and would be joined to the resolved text by the
     * caller.
     */
    public static final int str_loss_rate = 0x7f0d0206;
    public static final int str_me = 0x7f0d0207;
    public static final int str_me_list = 0x7f0d020a;
    public static final int str_media_bitrate = 0x7f0d020c;
    public static final int str_media_frame_rate = 0x7f0d020d;
    public static final int str_meet_all_mute = 0x7f0d020e;
    public static final int str_meet_all_mute_free = 0x7f0d020f;
    public static final int str_meet_host = 0x7f0d0210;
    public static final int str_meet_host_title = 0x7f0d0211;
    public static final int str_meet_in_meet = 0x7f0d0212;
    public static final int str_meet_in_meet_with_num = 0x7f0d0213;
    public static final int str_meet_member_sort_top = 0x7f0d0214;
    public static final int str_meet_no_mute = 0x7f0d0215;
    public static final int str_meet_not_in_meeting_num = 0x7f0d0216;
    public static final int str_meet_theme = 0x7f0d0217;
    public static final int str_meeting_info_copy = 0x7f0d0218;
    public static final int str_meeting_info_copy_pwd = 0x7f0d0219;
    public static final int str_meeting_lock = 0x7f0d021a;
    public static final int str_meeting_room_setting = 0x7f0d021b;
    public static final int str_meeting_setting_listen = 0x7f0d021c;
    public static final int str_mic = 0x7f0d021e;
    public static final int str_mine_date = 0x7f0d021f;
    public static final int str_minute = 0x7f0d0220;
    public static final int str_minutes = 0x7f0d0221;
    public static final int str_modify_meeting = 0x7f0d0222;
    public static final int str_modify_room_setting = 0x7f0d0229;
    public static final int str_more = 0x7f0d022a;
    public static final int str_more_host_tips = 0x7f0d022b;
    public static final int str_more_other_tips = 0x7f0d022d;
    public static final int str_need_invite = 0x7f0d022e;
    public static final int str_net_bandwidth = 0x7f0d022f;
    public static final int str_net_connect_type = 0x7f0d0230;
    public static final int str_net_delay = 0x7f0d0231;
    public static final int str_net_state = 0x7f0d0232;
    public static final int str_no_finished_meeting = 0x7f0d0235;
    public static final int str_no_permissions = 0x7f0d0236;
    public static final int str_no_to_stay_in_meeting = 0x7f0d0237;
    public static final int str_on_permissions_denied = 0x7f0d0239;
    public static final int str_open_listener = 0x7f0d023a;
    public static final int str_open_mic = 0x7f0d023b;
    public static final int str_open_video = 0x7f0d023c;
    public static final int str_organizational_structure = 0x7f0d023d;
    public static final int str_other_login_tips = 0x7f0d023e;
    public static final int str_person_number = 0x7f0d023f;
    public static final int str_personal_capacity = 0x7f0d0240;
    public static final int str_personal_meeting_num = 0x7f0d0241;
    public static final int str_personal_meeting_num_detail = 0x7f0d0242;
    public static final int str_personal_num_show = 0x7f0d0243;
    public static final int str_phone_share_tips = 0x7f0d0244;
    /**
     * str_please_input_pwd_by_num and the password fields that follow are label and prompt ids.
     * They hold no password data: each is a fixed int such as 0x7f0d0246, index 582.
     */
    public static final int str_please_input_pwd_by_num = 0x7f0d0246;
    public static final int str_pls_input_pwd = 0x7f0d0249;
    public static final int str_pwd_empty_tips = 0x7f0d024d;
    public static final int str_random_meeting_num = 0x7f0d024e;
    public static final int str_reget = 0x7f0d024f;
    public static final int str_reservation_meeting_expired_tips = 0x7f0d0250;
    public static final int str_resolution_ratio = 0x7f0d0252;
    public static final int str_retry = 0x7f0d0253;
    public static final int str_room_capacity = 0x7f0d0254;
    public static final int str_room_capacity_tips = 0x7f0d0255;
    /**
     * str_room_capacity_with_num and str_room_capacity_with_num_2, indexes 598 and 599, are two
     * distinct keys. Choosing between them is up to the caller, and the suffix _2 does not imply
     * any link between their values.
     */
    public static final int str_room_capacity_with_num = 0x7f0d0256;
    public static final int str_room_capacity_with_num_2 = 0x7f0d0257;
    public static final int str_room_host = 0x7f0d0258;
    public static final int str_room_host_name = 0x7f0d0259;
    public static final int str_room_host_password = 0x7f0d025a;
    public static final int str_room_host_password_prompt = 0x7f0d025b;
    public static final int str_room_member_number_with = 0x7f0d025c;
    public static final int str_room_number_with = 0x7f0d025e;
    public static final int str_room_password = 0x7f0d025f;
    public static final int str_scheduled_meeting_completed = 0x7f0d0262;
    public static final int str_search = 0x7f0d0263;
    public static final int str_set_success = 0x7f0d026c;
    public static final int str_share_screen = 0x7f0d0271;
    public static final int str_sharing = 0x7f0d0272;
    public static final int str_sharing_notify = 0x7f0d0273;
    public static final int str_sort = 0x7f0d0276;
    public static final int str_speaker = 0x7f0d0277;
    public static final int str_speaker_off = 0x7f0d0278;
    public static final int str_speaker_on = 0x7f0d0279;
    public static final int str_start_meet = 0x7f0d027a;
    public static final int str_start_recording = 0x7f0d027b;
    public static final int str_stop_meeting = 0x7f0d0282;
    /**
     * str_stop_record_reason_server_internal_error maps one stop reason to one message id. Any
     * mapping from a reason code to this constant must be written by the caller, for instance as a
     * switch with this field as a case label.
     */
    public static final int str_stop_record_reason_server_internal_error = 0x7f0d0283;
    public static final int str_stop_recording = 0x7f0d0284;
    public static final int str_stop_recording_tips = 0x7f0d0285;
    public static final int str_stop_sharing = 0x7f0d0286;
    public static final int str_sure = 0x7f0d028c;
    public static final int str_think_again = 0x7f0d028d;
    /**
     * str_time_format is an id for a text resource. A caller needing a date pattern must resolve
     * it with getString and pass the resulting String to a formatter. Passing this int directly
     * would treat 0x7f0d028e, 2131559054, as a number rather than a pattern.
     */
    public static final int str_time_format = 0x7f0d028e;
    public static final int str_tips = 0x7f0d028f;
    public static final int str_tips_create_room = 0x7f0d0290;
    public static final int str_tips_join_room = 0x7f0d0291;
    public static final int str_title_invite_call = 0x7f0d0292;
    public static final int str_title_not_empty = 0x7f0d0293;
    public static final int str_today = 0x7f0d0295;
    /**
     * str_token_invalid, index 662, is a message id. Detecting an invalid token is done elsewhere;
     * this constant only selects the text that would be shown for that case.
     */
    public static final int str_token_invalid = 0x7f0d0296;
    public static final int str_update_now = 0x7f0d0297;
    public static final int str_use_personal_num = 0x7f0d0299;
    public static final int str_video = 0x7f0d029c;
    public static final int str_video_share = 0x7f0d029d;
    public static final int str_voice_module = 0x7f0d029e;
    public static final int str_who_appoint_room = 0x7f0d029f;
    public static final int str_work_net_state_tips = 0x7f0d02a0;
    public static final int str_yes = 0x7f0d02a1;
    /**
     * str_zhuchi is used exactly as named. Its value 0x7f0d02a4 is index 676, larger than str_yes
     * at 673 on the line above, in keeping with the ascending order.
     */
    public static final int str_zhuchi = 0x7f0d02a4;
    public static final int title_settings_dialog = 0x7f0d02a6;
    public static final int tourist_commit = 0x7f0d02a7;
    public static final int tx_log = 0x7f0d02a8;
    /**
     * update is the highest value in the class, 0x7f0d02a9, index 681, or 2131559081 as an int.
     * Every value still has 0x7f as its top byte, below 0x80, so none of these ids is negative
     * when stored in a Java int.
     */
    public static final int update = 0x7f0d02a9;
}
