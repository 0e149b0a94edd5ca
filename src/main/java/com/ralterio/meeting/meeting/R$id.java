/*
 * Maps 798 names to fixed int ids, the kind of id that Android view code passes to calls such as
 * findViewById or View.setTag(int, Object). Each is a public static final int set from a literal,
 * so each is a compile-time constant. The class has no methods and no shared mutable state. The
 * names run in character-code order and the values rise with them, so every value differs from
 * every other.
 */
package com.ralterio.meeting.meeting;

/**
 * Final, with only static fields and the implicit public no-argument constructor, so it cannot be
 * extended and an instance carries no state; callers reach the fields through the class name.
 * Because each field is a constant variable of primitive type, reading one does not trigger
 * initialization of this class.
 */
public final class R$id {
    /**
     * javac copies the literal 2131165185 into every class that reads this field. Changing only
     * the value leaves already-compiled callers holding the old number until they are recompiled
     * too. Renaming or removing a field instead breaks those callers at compile time. As constants
     * these fields can serve as case labels, and since no two values are equal, a switch over any
     * subset of them compiles without duplicate-label errors.
     */
    public static final int BaseQuickAdapter_databinding_support = 2131165185;
    public static final int BaseQuickAdapter_dragging_support = 2131165186;
    public static final int BaseQuickAdapter_swiping_support = 2131165187;
    public static final int BaseQuickAdapter_viewholder_support = 2131165188;
    /**
     * Values are not contiguous. 2131165188 above is followed by 2131165191 here, so code must not
     * derive one id from another by adding an offset.
     */
    public static final int FixedBehind = 2131165191;
    public static final int FixedFront = 2131165192;
    public static final int MatchLayout = 2131165194;
    /**
     * Another gap: MatchLayout is 2131165194 and this is 2131165201, a step of 7.
     */
    public static final int Scale = 2131165201;
    public static final int Translate = 2131165202;
    /**
     * Capitalised names sort before lowercase ones in character-code order, so every lowercase
     * name from here on has a larger value than all five capitalised names above. For example,
     * Translate is 2131165202 and this field is 2131165204.
     */
    public static final int accessibility_action_clickable_span = 2131165204;
    /**
     * The 32 custom action ids, suffixes 0 to 31, follow the text order of their names, not the
     * numeric order. _0 is 2131165205, _1 is 2131165206, _10 is 2131165207 and _2 is 2131165217.
     * Adding an index k to _0 gives the wrong field for any k of 2 or more: 2131165205 + 2 =
     * 2131165207, which is _10. A lookup by index needs an explicit table of these fields.
     */
    public static final int accessibility_custom_action_0 = 2131165205;
    public static final int accessibility_custom_action_1 = 2131165206;
    public static final int accessibility_custom_action_10 = 2131165207;
    public static final int accessibility_custom_action_11 = 2131165208;
    public static final int accessibility_custom_action_12 = 2131165209;
    public static final int accessibility_custom_action_13 = 2131165210;
    public static final int accessibility_custom_action_14 = 2131165211;
    public static final int accessibility_custom_action_15 = 2131165212;
    public static final int accessibility_custom_action_16 = 2131165213;
    public static final int accessibility_custom_action_17 = 2131165214;
    public static final int accessibility_custom_action_18 = 2131165215;
    public static final int accessibility_custom_action_19 = 2131165216;
    /**
     * _2 sits after _19 and _2 − _0 = 12, not 2.
     */
    public static final int accessibility_custom_action_2 = 2131165217;
    public static final int accessibility_custom_action_20 = 2131165218;
    public static final int accessibility_custom_action_21 = 2131165219;
    public static final int accessibility_custom_action_22 = 2131165220;
    public static final int accessibility_custom_action_23 = 2131165221;
    public static final int accessibility_custom_action_24 = 2131165222;
    public static final int accessibility_custom_action_25 = 2131165223;
    public static final int accessibility_custom_action_26 = 2131165224;
    public static final int accessibility_custom_action_27 = 2131165225;
    public static final int accessibility_custom_action_28 = 2131165226;
    public static final int accessibility_custom_action_29 = 2131165227;
    /**
     * _3 sits between _29 and _30, so its value 2131165228 is 23 above _0.
     */
    public static final int accessibility_custom_action_3 = 2131165228;
    public static final int accessibility_custom_action_30 = 2131165229;
    public static final int accessibility_custom_action_31 = 2131165230;
    public static final int accessibility_custom_action_4 = 2131165231;
    public static final int accessibility_custom_action_5 = 2131165232;
    public static final int accessibility_custom_action_6 = 2131165233;
    public static final int accessibility_custom_action_7 = 2131165234;
    public static final int accessibility_custom_action_8 = 2131165235;
    public static final int accessibility_custom_action_9 = 2131165236;
    /**
     * '0' sorts before '_', so action0 (2131165237) falls between accessibility_custom_action_9
     * (2131165236) and action_bar (2131165238).
     */
    public static final int action0 = 2131165237;
    public static final int action_bar = 2131165238;
    public static final int action_bar_activity_content = 2131165239;
    public static final int action_bar_container = 2131165240;
    public static final int action_bar_root = 2131165241;
    public static final int action_bar_spinner = 2131165242;
    public static final int action_bar_subtitle = 2131165243;
    public static final int action_bar_title = 2131165244;
    public static final int action_container = 2131165245;
    public static final int action_context_bar = 2131165246;
    public static final int action_divider = 2131165247;
    public static final int action_image = 2131165248;
    public static final int action_menu_divider = 2131165249;
    public static final int action_menu_presenter = 2131165250;
    public static final int action_mode_bar = 2131165251;
    public static final int action_mode_bar_stub = 2131165252;
    public static final int action_mode_close_button = 2131165253;
    public static final int action_text = 2131165254;
    /**
     * 'b' sorts after '_', so this field follows action_text, with the values stepping from
     * 2131165254 to 2131165255.
     */
    public static final int actionbarLayoutId = 2131165255;
    public static final int actions = 2131165256;
    public static final int activity_chooser_view_content = 2131165257;
    public static final int add = 2131165258;
    public static final int alertTitle = 2131165259;
    public static final int align = 2131165260;
    /**
     * The value jumps by 6 from align (2131165260).
     */
    public static final int apply_show_view = 2131165266;
    public static final int appoint_meeting = 2131165267;
    public static final int async = 2131165270;
    public static final int auto = 2131165271;
    public static final int avatar = 2131165275;
    public static final int back = 2131165276;
    public static final int banner_body = 2131165277;
    public static final int banner_content_root = 2131165278;
    public static final int banner_image = 2131165279;
    public static final int banner_image_only = 2131165280;
    public static final int banner_root = 2131165281;
    public static final int banner_text_container = 2131165282;
    public static final int banner_title = 2131165283;
    /**
     * The 30 in this name has no relation to its value 2131165288.
     */
    public static final int bg_meeting_fragment_30_alpha = 2131165288;
    public static final int bg_view = 2131165289;
    public static final int blocking = 2131165290;
    public static final int bottom = 2131165291;
    public static final int bottomToolBar = 2131165292;
    public static final int bottom_layout = 2131165293;
    public static final int bottom_line = 2131165294;
    public static final int bottom_view = 2131165295;
    public static final int break_recycler_view = 2131165298;
    public static final int bt_test = 2131165299;
    public static final int btnCancel = 2131165300;
    public static final int btnSubmit = 2131165301;
    public static final int btn_invite = 2131165303;
    public static final int buttonPanel = 2131165305;
    public static final int cancel_action = 2131165307;
    public static final int center = 2131165308;
    /**
     * The _l and _r ids are distinct and one apart, 2131165313 and 2131165314. A check against one
     * never matches a view that carries the other.
     */
    public static final int chat_item_child_text_l = 2131165313;
    public static final int chat_item_child_text_r = 2131165314;
    public static final int checkbox = 2131165315;
    /**
     * checked (2131165317) and unchecked (2131166393) are far apart. A test for either state must
     * compare against that exact field, not against a neighbour.
     */
    public static final int checked = 2131165317;
    public static final int chronometer = 2131165318;
    public static final int chronometer_recording = 2131165319;
    /**
     * cl_root, constraint_root, contraint_root, root, root_view and ll_root are six separate
     * values. A lookup with one will not find a view registered under another.
     */
    public static final int cl_root = 2131165320;
    public static final int clear_log = 2131165321;
    public static final int close_sharing = 2131165324;
    public static final int connectStatus = 2131165326;
    public static final int constraint_bottom = 2131165329;
    public static final int constraint_content = 2131165333;
    public static final int constraint_device_root = 2131165335;
    public static final int constraint_host = 2131165338;
    public static final int constraint_org_root = 2131165359;
    public static final int constraint_recording = 2131165362;
    /**
     * constraint_root is 2131165363, while contraint_root, spelled as given, is 2131165377. These
     * are two different ids.
     */
    public static final int constraint_root = 2131165363;
    public static final int constraint_top_bar = 2131165369;
    public static final int constraint_voice_mode = 2131165372;
    public static final int content = 2131165373;
    public static final int contentPanel = 2131165374;
    public static final int content_container = 2131165375;
    public static final int contraint_detail = 2131165376;
    public static final int contraint_root = 2131165377;
    public static final int cpu_clock_frequency = 2131165379;
    public static final int custom = 2131165380;
    public static final int customPanel = 2131165381;
    public static final int dataBinding = 2131165383;
    /**
     * The date and time names do not follow unit size in value. day 2131165386 < hour 2131165499 <
     * min 2131165767 < month 2131165769 < second 2131165965 < year 2131166440. Comparing these ids
     * therefore cannot rank the units.
     */
    public static final int dateHourMinute = 2131165384;
    public static final int dateTime = 2131165385;
    public static final int day = 2131165386;
    public static final int decor_content_parent = 2131165389;
    public static final int default_activity_button = 2131165390;
    public static final int dialog = 2131165393;
    public static final int dialog_button = 2131165394;
    public static final int divide = 2131165400;
    public static final int divide_4 = 2131165401;
    public static final int divide_view = 2131165403;
    public static final int divider = 2131165404;
    public static final int dot_alpha = 2131165405;
    /**
     * A gap of 10 from dot_alpha (2131165405) to edit (2131165415).
     */
    public static final int edit = 2131165415;
    public static final int edit_layout = 2131165416;
    public static final int edit_query = 2131165417;
    public static final int edit_send = 2131165418;
    public static final int edt_nickname = 2131165424;
    public static final int edt_pwd = 2131165427;
    public static final int edt_room_number = 2131165428;
    public static final int edt_room_title = 2131165431;
    public static final int edt_title = 2131165432;
    public static final int empty_no_hand_up = 2131165435;
    public static final int end = 2131165436;
    public static final int end_padder = 2131165437;
    public static final int et_input = 2131165439;
    public static final int et_num_info = 2131165445;
    public static final int expand_activities_button = 2131165447;
    public static final int expanded_menu = 2131165448;
    /**
     * Values follow spelling, not amount. fifteen 2131165450 < five 2131165454 < one 2131165800 <
     * ten 2131166023 < thirty 2131166031 < twenty 2131166391. Code must not order these choices by
     * comparing their ids.
     */
    public static final int fifteen = 2131165450;
    public static final int five = 2131165454;
    public static final int fl_bandwidth = 2131165455;
    public static final int fl_contanir = 2131165456;
    public static final int fl_download_speed = 2131165457;
    public static final int fl_meet_host = 2131165459;
    public static final int fl_near = 2131165460;
    public static final int fl_upload_speed = 2131165461;
    public static final int float_video_view = 2131165463;
    public static final int flow_layout = 2131165464;
    public static final int forbid_listener = 2131165465;
    public static final int forever = 2131165466;
    public static final int fragment_container_view_tag = 2131165467;
    public static final int fullWebView = 2131165468;
    /**
     * gone, invisible and the other state-like names here are plain ids. gone is 2131165469, not
     * View.GONE (8), so it must not be passed to setVisibility.
     */
    public static final int gone = 2131165469;
    public static final int group_divider = 2131165475;
    public static final int group_host = 2131165479;
    public static final int group_more = 2131165483;
    public static final int group_no_pwd = 2131165484;
    public static final int group_visitor = 2131165489;
    public static final int hang_up = 2131165493;
    public static final int head_image = 2131165494;
    public static final int head_photo = 2131165495;
    public static final int home = 2131165496;
    public static final int hour = 2131165499;
    public static final int icon = 2131165501;
    public static final int icon_group = 2131165502;
    public static final int image = 2131165506;
    public static final int imgManager = 2131165507;
    public static final int imgMic = 2131165508;
    public static final int imgMicMute = 2131165509;
    public static final int imgMore = 2131165510;
    public static final int imgNoVideo = 2131165511;
    public static final int imgRichpushBtnBack = 2131165512;
    public static final int imgShare = 2131165513;
    public static final int imgSuspendVideo = 2131165514;
    public static final int imgVideo = 2131165515;
    public static final int imgView = 2131165516;
    public static final int img_more = 2131165527;
    public static final int img_phone = 2131165529;
    public static final int img_setting_no_pwd = 2131165532;
    public static final int img_setting_pwd = 2131165534;
    public static final int img_setting_random_pwd = 2131165535;
    public static final int immersion_fits_layout_overlap = 2131165536;
    public static final int immersion_navigation_bar_view = 2131165537;
    public static final int immersion_status_bar_view = 2131165538;
    public static final int info = 2131165539;
    public static final int invisible = 2131165540;
    public static final int italic = 2131165541;
    public static final int item_chat_bottom_layout = 2131165542;
    public static final int item_chat_center = 2131165543;
    public static final int item_chat_header_layout = 2131165544;
    public static final int item_chat_left_name = 2131165545;
    public static final int item_chat_left_photo = 2131165546;
    public static final int item_chat_left_private = 2131165547;
    public static final int item_chat_middle = 2131165548;
    public static final int item_chat_middle_all = 2131165549;
    public static final int item_chat_right_name = 2131165550;
    public static final int item_chat_right_photo = 2131165551;
    public static final int item_chat_right_private = 2131165552;
    public static final int item_chat_send_fail = 2131165553;
    public static final int item_chat_time = 2131165554;
    public static final int item_chat_wait_loading = 2131165555;
    public static final int item_room_title = 2131165556;
    public static final int item_touch_helper_previous_elevation = 2131165557;
    public static final int iv_arrow = 2131165560;
    /**
     * iv_avatar (2131165564) and iv_avater (2131165565) are distinct ids one apart. The spelling a
     * caller uses decides which view it reaches.
     */
    public static final int iv_avatar = 2131165564;
    public static final int iv_avater = 2131165565;
    public static final int iv_back = 2131165566;
    public static final int iv_bg_bottom = 2131165570;
    public static final int iv_bg_edition_pic = 2131165571;
    public static final int iv_bg_mid = 2131165572;
    public static final int iv_bg_up = 2131165573;
    public static final int iv_call_avater = 2131165575;
    public static final int iv_cancel = 2131165576;
    public static final int iv_checkbox = 2131165578;
    public static final int iv_clear_pwd = 2131165581;
    public static final int iv_clear_theme = 2131165582;
    public static final int iv_close = 2131165583;
    public static final int iv_close_dialog = 2131165584;
    public static final int iv_copy = 2131165587;
    public static final int iv_debug = 2131165588;
    public static final int iv_detail_avatar = 2131165593;
    public static final int iv_device_avater = 2131165594;
    public static final int iv_device_status = 2131165595;
    public static final int iv_download = 2131165596;
    /**
     * iv_hand_up (2131165600) and iv_handup (2131165601) are separate ids.
     */
    public static final int iv_hand_up = 2131165600;
    public static final int iv_handup = 2131165601;
    public static final int iv_host_more = 2131165604;
    public static final int iv_icon_copy = 2131165606;
    public static final int iv_icon_im = 2131165607;
    public static final int iv_icon_right = 2131165608;
    public static final int iv_item_avater = 2131165613;
    public static final int iv_item_more = 2131165614;
    public static final int iv_loading = 2131165615;
    public static final int iv_logo = 2131165616;
    public static final int iv_meeting_num = 2131165618;
    public static final int iv_meeting_voice = 2131165619;
    public static final int iv_mic = 2131165621;
    public static final int iv_mute = 2131165622;
    public static final int iv_net = 2131165623;
    public static final int iv_network_data = 2131165625;
    public static final int iv_nickname_clear = 2131165627;
    public static final int iv_org_avater = 2131165631;
    public static final int iv_personal = 2131165632;
    public static final int iv_photo = 2131165635;
    public static final int iv_protect = 2131165636;
    public static final int iv_quit = 2131165638;
    public static final int iv_random = 2131165639;
    public static final int iv_recording_dot = 2131165640;
    public static final int iv_right = 2131165642;
    public static final int iv_room_number_clear = 2131165644;
    public static final int iv_set = 2131165647;
    public static final int iv_share = 2131165648;
    public static final int iv_sound = 2131165649;
    /**
     * iv_stata_empty_text (2131165650) and iv_state_empty (2131165651) are separate ids.
     */
    public static final int iv_stata_empty_text = 2131165650;
    public static final int iv_state_empty = 2131165651;
    public static final int iv_status = 2131165652;
    public static final int iv_tips = 2131165653;
    public static final int iv_video_share = 2131165660;
    public static final int iv_voice_mode = 2131165661;
    public static final int iv_voice_tag = 2131165662;
    public static final int join_room = 2131165663;
    public static final int land_group = 2131165666;
    public static final int land_member_tv = 2131165667;
    public static final int land_send_tag = 2131165668;
    /**
     * layou_personal_num is its own id, 2131165669, and sorts before every layout_ name because
     * 'u' < 'u_' ends the shared prefix earlier.
     */
    public static final int layou_personal_num = 2131165669;
    public static final int layoutManager = 2131165671;
    public static final int layoutMic = 2131165672;
    public static final int layoutMore = 2131165673;
    public static final int layoutShare = 2131165674;
    public static final int layoutVideo = 2131165675;
    public static final int layout_call_again = 2131165677;
    public static final int layout_camera = 2131165678;
    public static final int layout_can_invite = 2131165679;
    public static final int layout_capacity = 2131165680;
    public static final int layout_close_share = 2131165682;
    public static final int layout_forbid_listener = 2131165685;
    public static final int layout_listen = 2131165688;
    public static final int layout_loading = 2131165689;
    public static final int layout_lock = 2131165690;
    public static final int layout_meeting_num_personal = 2131165691;
    public static final int layout_nickname = 2131165692;
    public static final int layout_pwd = 2131165694;
    public static final int layout_remove = 2131165695;
    public static final int layout_share_layer = 2131165697;
    public static final int layout_silence = 2131165698;
    public static final int layout_speech = 2131165699;
    public static final int layout_title = 2131165702;
    public static final int layout_transfer = 2131165704;
    public static final int layout_version_2 = 2131165705;
    public static final int left = 2131165706;
    public static final int left_group = 2131165707;
    public static final int line = 2131165708;
    /**
     * line, line1, line2 and line3 happen to be consecutive, 2131165708 to 2131165711. This holds
     * only for this group and is not a rule of the file.
     */
    public static final int line1 = 2131165709;
    public static final int line2 = 2131165710;
    public static final int line3 = 2131165711;
    public static final int line_bottom = 2131165712;
    public static final int line_top = 2131165713;
    public static final int linear_layout = 2131165715;
    public static final int list = 2131165716;
    public static final int listMode = 2131165717;
    public static final int list_item = 2131165718;
    public static final int ll_choose_contair = 2131165719;
    public static final int ll_contair = 2131165720;
    public static final int ll_date_meet = 2131165721;
    public static final int ll_hand_up_speak = 2131165722;
    public static final int ll_has_joined = 2131165723;
    public static final int ll_host_manager = 2131165724;
    public static final int ll_listener_all = 2131165725;
    public static final int ll_not_joined = 2131165727;
    public static final int ll_orglist_top = 2131165728;
    public static final int ll_room_person_img = 2131165729;
    public static final int ll_root = 2131165730;
    public static final int ll_share = 2131165731;
    public static final int ll_sort = 2131165732;
    public static final int ll_start_record = 2131165733;
    public static final int ll_stream_bad = 2131165734;
    public static final int ll_stream_state_title = 2131165735;
    public static final int ll_tag = 2131165736;
    public static final int ll_video_suspend = 2131165737;
    public static final int ll_voice = 2131165739;
    public static final int ll_voice_mode = 2131165740;
    public static final int ll_voice_mode_layer = 2131165741;
    /**
     * The three load-more ids rise in name order: end 2131165742, fail 2131165743, loading
     * 2131165744.
     */
    public static final int load_more_load_end_view = 2131165742;
    public static final int load_more_load_fail_view = 2131165743;
    public static final int load_more_loading_view = 2131165744;
    public static final int loading_iv = 2131165745;
    public static final int loading_progress = 2131165746;
    public static final int loading_text = 2131165747;
    public static final int log = 2131165748;
    public static final int logListView = 2131165749;
    public static final int media_actions = 2131165758;
    public static final int meet_sort_recycle_view = 2131165759;
    public static final int meeting_cost = 2131165760;
    public static final int meeting_num = 2131165761;
    public static final int meeting_time = 2131165762;
    public static final int meeting_voice = 2131165763;
    public static final int memberList = 2131165764;
    public static final int message = 2131165765;
    public static final int min = 2131165767;
    public static final int month = 2131165769;
    public static final int more_arrow = 2131165770;
    public static final int multiply = 2131165773;
    public static final int name = 2131165774;
    public static final int net_intensity = 2131165782;
    public static final int nickName = 2131165784;
    public static final int noVideo = 2131165785;
    public static final int no_meeting_iv = 2131165786;
    /**
     * Every value in this class is a large positive number, so 0 or -1 never equals any field.
     * Names such as none (2131165787) or off (2131165796) are ordinary ids and cannot mean "no
     * id".
     */
    public static final int none = 2131165787;
    public static final int normal = 2131165788;
    public static final int notConnect = 2131165789;
    public static final int not_involved_meet = 2131165790;
    public static final int notification_background = 2131165791;
    public static final int notification_main_column = 2131165792;
    public static final int notification_main_column_container = 2131165793;
    public static final int number = 2131165794;
    public static final int numberPassword = 2131165795;
    /**
     * off (2131165796) is one below on (2131165797) only because "off" sorts first.
     */
    public static final int off = 2131165796;
    public static final int on = 2131165797;
    public static final int onAttachStateChangeListener = 2131165798;
    public static final int onDateChanged = 2131165799;
    public static final int one = 2131165800;
    /**
     * options1 to options3 are 2131165801 to 2131165803, and optionspicker follows at 2131165804.
     */
    public static final int options1 = 2131165801;
    public static final int options2 = 2131165802;
    public static final int options3 = 2131165803;
    public static final int optionspicker = 2131165804;
    public static final int order_tab = 2131165805;
    public static final int out_of_meeting = 2131165807;
    public static final int outmost_container = 2131165808;
    public static final int over_meet = 2131165809;
    public static final int packed = 2131165810;
    public static final int page_indicator = 2131165811;
    public static final int parent = 2131165812;
    public static final int parentPanel = 2131165813;
    public static final int parent_recyc = 2131165815;
    public static final int percent = 2131165818;
    public static final int phone = 2131165819;
    public static final int phone_down_home = 2131165820;
    public static final int phone_isSharing = 2131165821;
    public static final int popLayoutId = 2131165822;
    public static final int pop_invite_list_root = 2131165823;
    public static final int por_group = 2131165824;
    public static final int por_member_tv = 2131165825;
    public static final int por_send_tag = 2131165826;
    public static final int progress_circular = 2131165829;
    public static final int progress_download = 2131165830;
    public static final int progress_horizontal = 2131165831;
    public static final int pushPrograssBar = 2131165832;
    public static final int push_notification_banner_icon = 2131165833;
    public static final int push_notification_banner_img = 2131165834;
    public static final int push_notification_banner_layout = 2131165835;
    public static final int push_notification_big_icon = 2131165836;
    public static final int push_notification_content = 2131165837;
    public static final int push_notification_content_one_line = 2131165838;
    public static final int push_notification_date = 2131165839;
    public static final int push_notification_dot = 2131165840;
    public static final int push_notification_fb_content = 2131165841;
    /**
     * The four no_like ids run 2131165842 to 2131165845, one apart in suffix order, because single
     * digits 1 to 4 sort the same as text and as numbers.
     */
    public static final int push_notification_fb_content_no_like1 = 2131165842;
    public static final int push_notification_fb_content_no_like2 = 2131165843;
    public static final int push_notification_fb_content_no_like3 = 2131165844;
    public static final int push_notification_fb_content_no_like4 = 2131165845;
    public static final int push_notification_for_bottom_margin = 2131165846;
    public static final int push_notification_header_expand = 2131165847;
    public static final int push_notification_header_neg_fb = 2131165848;
    public static final int push_notification_layout_lefttop = 2131165849;
    public static final int push_notification_layout_time = 2131165850;
    public static final int push_notification_main_layout = 2131165851;
    public static final int push_notification_null = 2131165852;
    public static final int push_notification_small_icon = 2131165853;
    public static final int push_notification_style_1 = 2131165854;
    public static final int push_notification_style_1_banner_icon = 2131165855;
    public static final int push_notification_style_1_big_icon = 2131165856;
    public static final int push_notification_style_1_content = 2131165857;
    public static final int push_notification_style_1_date = 2131165858;
    public static final int push_notification_style_1_main_layout = 2131165859;
    public static final int push_notification_style_1_title = 2131165860;
    public static final int push_notification_style_default = 2131165861;
    public static final int push_notification_sub_title = 2131165862;
    public static final int push_notification_title = 2131165863;
    public static final int push_root_view = 2131165864;
    public static final int radio = 2131165866;
    public static final int radio_forbid = 2131165867;
    public static final int radio_free = 2131165868;
    public static final int radio_group = 2131165869;
    public static final int radio_justhost = 2131165870;
    public static final int radio_public = 2131165871;
    /**
     * In each rb_ pair the close id is one below the open id (2131165873/2131165874,
     * 2131165875/2131165876, 2131165877/2131165878), because "close" sorts before "open". Code
     * must not assume open is the smaller.
     */
    public static final int rb_llxx_close = 2131165873;
    public static final int rb_llxx_open = 2131165874;
    public static final int rb_netInfo_close = 2131165875;
    public static final int rb_netInfo_open = 2131165876;
    public static final int rb_tlxx_close = 2131165877;
    public static final int rb_tlxx_open = 2131165878;
    public static final int rcv_history = 2131165879;
    public static final int rcv_list = 2131165880;
    /**
     * recycView (2131165883) and recyclerView (2131165884) are separate ids.
     */
    public static final int recycView = 2131165883;
    public static final int recyclerView = 2131165884;
    public static final int refreshView = 2131165887;
    public static final int refresh_layout = 2131165888;
    public static final int reservation_room = 2131165889;
    public static final int right = 2131165894;
    public static final int right_group = 2131165895;
    public static final int right_icon = 2131165896;
    public static final int right_side = 2131165897;
    public static final int rlRichpushTitleBar = 2131165898;
    public static final int rl_close_camera = 2131165905;
    public static final int rl_invite_call_list = 2131165907;
    public static final int rl_mute = 2131165909;
    public static final int rl_net_state = 2131165910;
    public static final int rl_net_stream_status = 2131165911;
    public static final int rl_notification = 2131165913;
    public static final int rl_participant_list = 2131165915;
    public static final int rl_personal = 2131165916;
    public static final int rl_random = 2131165917;
    public static final int rl_room_host_camera = 2131165918;
    public static final int rl_room_host_mic = 2131165919;
    public static final int rl_room_meeting_host_password = 2131165920;
    public static final int rl_room_meeting_number = 2131165921;
    public static final int rl_room_meeting_password = 2131165922;
    public static final int rl_room_more = 2131165923;
    public static final int rl_room_number = 2131165924;
    public static final int rl_room_other_camera = 2131165925;
    public static final int rl_room_other_mic = 2131165926;
    public static final int rl_room_person = 2131165927;
    public static final int rl_room_setting_details = 2131165929;
    public static final int rl_room_time = 2131165933;
    public static final int rl_room_title = 2131165934;
    public static final int rl_setting_no_pwd = 2131165939;
    public static final int rl_setting_pwd = 2131165940;
    public static final int rl_setting_random_pwd = 2131165941;
    public static final int rl_title = 2131165942;
    public static final int rl_voice_mode_participants = 2131165943;
    public static final int rlv_select_meeting_num = 2131165944;
    public static final int roomController = 2131165945;
    public static final int root = 2131165946;
    public static final int root_view = 2131165947;
    public static final int rv_participant_stream = 2131165948;
    public static final int rv_topbar = 2131165949;
    public static final int screen = 2131165951;
    public static final int scrollIndicatorDown = 2131165952;
    public static final int scrollIndicatorUp = 2131165953;
    public static final int scrollView = 2131165954;
    public static final int search_badge = 2131165955;
    public static final int search_bar = 2131165956;
    public static final int search_button = 2131165957;
    public static final int search_close_btn = 2131165958;
    public static final int search_edit_frame = 2131165959;
    public static final int search_go_btn = 2131165960;
    public static final int search_mag_icon = 2131165961;
    public static final int search_plate = 2131165962;
    public static final int search_src_text = 2131165963;
    public static final int search_voice_btn = 2131165964;
    public static final int second = 2131165965;
    public static final int select_dialog_listview = 2131165966;
    public static final int share_log = 2131165967;
    public static final int shortcut = 2131165968;
    public static final int spacer = 2131165973;
    public static final int split_action_bar = 2131165975;
    public static final int spread = 2131165976;
    public static final int spread_inside = 2131165977;
    public static final int src_atop = 2131165979;
    public static final int src_in = 2131165980;
    public static final int src_over = 2131165981;
    /**
     * srl_tag is an id like the rest, 2131165982. Its name does not set it apart from view ids in
     * value or type.
     */
    public static final int srl_tag = 2131165982;
    public static final int start = 2131165984;
    public static final int status_bar_latest_event_content = 2131165989;
    public static final int stop = 2131165991;
    public static final int stop_round = 2131165992;
    public static final int submenuarrow = 2131165993;
    public static final int submit_area = 2131165994;
    public static final int sudiSufaceView = 2131165995;
    public static final int svJoinerVideo = 2131165996;
    public static final int switch_camera = 2131165998;
    public static final int switch_host_camera = 2131166001;
    public static final int switch_host_mic = 2131166002;
    public static final int switch_listen = 2131166003;
    public static final int switch_lock = 2131166004;
    public static final int switch_mute = 2131166005;
    public static final int switch_need_invite = 2131166006;
    public static final int switch_other_camera = 2131166007;
    public static final int switch_other_mic = 2131166008;
    public static final int switch_pwd = 2131166009;
    public static final int switch_room_type = 2131166010;
    public static final int switch_silence = 2131166012;
    public static final int tabMode = 2131166014;
    /**
     * The eight tag_ fields are consecutive, 2131166015 to 2131166022, and are ids usable as keys
     * for View.setTag(int, Object).
     */
    public static final int tag_accessibility_actions = 2131166015;
    public static final int tag_accessibility_clickable_spans = 2131166016;
    public static final int tag_accessibility_heading = 2131166017;
    public static final int tag_accessibility_pane_title = 2131166018;
    public static final int tag_screen_reader_focusable = 2131166019;
    public static final int tag_transition_group = 2131166020;
    public static final int tag_unhandled_key_event_manager = 2131166021;
    public static final int tag_unhandled_key_listeners = 2131166022;
    public static final int ten = 2131166023;
    public static final int test_layout = 2131166024;
    public static final int text = 2131166025;
    public static final int text2 = 2131166026;
    /**
     * textPassword here is the id 2131166027 and numberPassword is 2131165795. Neither is an
     * InputType flag.
     */
    public static final int textPassword = 2131166027;
    public static final int textSpacerNoButtons = 2131166028;
    public static final int textSpacerNoTitle = 2131166029;
    public static final int textWatcher = 2131166030;
    public static final int thirty = 2131166031;
    public static final int time = 2131166032;
    public static final int timepicker = 2131166033;
    public static final int title = 2131166034;
    public static final int titleDividerNoCustom = 2131166035;
    public static final int title_template = 2131166036;
    public static final int top = 2131166039;
    public static final int topPanel = 2131166040;
    public static final int topToolBar = 2131166041;
    public static final int top_title = 2131166043;
    public static final int tv = 2131166047;
    /**
     * Mixed-case names such as tvHostTag sort before the tv_ names because 'H'…'V' precede '_'. So
     * tvVideo (2131166057) sits just above tv_account (2131166058).
     */
    public static final int tvHostTag = 2131166048;
    public static final int tvJoinerTag = 2131166049;
    public static final int tvManager = 2131166050;
    public static final int tvMic = 2131166051;
    public static final int tvMore = 2131166052;
    public static final int tvRichpushTitle = 2131166053;
    public static final int tvShare = 2131166054;
    public static final int tvSpeakerTag = 2131166055;
    public static final int tvTitle = 2131166056;
    public static final int tvVideo = 2131166057;
    /**
     * tv_account (2131166058) and tv_accout (2131166059) are separate ids one apart.
     */
    public static final int tv_account = 2131166058;
    public static final int tv_accout = 2131166059;
    public static final int tv_address_book = 2131166061;
    public static final int tv_apply = 2131166068;
    public static final int tv_apply_to_open_speaker = 2131166071;
    public static final int tv_audio_mode = 2131166072;
    public static final int tv_back = 2131166075;
    public static final int tv_bandwidth = 2131166076;
    public static final int tv_banned = 2131166077;
    public static final int tv_bitrate = 2131166079;
    public static final int tv_call_accpet = 2131166080;
    public static final int tv_call_again = 2131166081;
    public static final int tv_call_all = 2131166082;
    public static final int tv_call_nick = 2131166083;
    public static final int tv_call_reject = 2131166084;
    public static final int tv_call_tip = 2131166086;
    public static final int tv_calling = 2131166087;
    public static final int tv_cancel = 2131166088;
    /**
     * tv_cancel (2131166088) and tv_cancel_apply_dialog (2131166091) are distinct; a shared prefix
     * does not mean a shared value.
     */
    public static final int tv_cancel_apply_dialog = 2131166091;
    public static final int tv_capacity_tips = 2131166096;
    public static final int tv_change_room = 2131166100;
    public static final int tv_clear = 2131166103;
    public static final int tv_close = 2131166104;
    public static final int tv_close_camera = 2131166105;
    public static final int tv_complete = 2131166111;
    public static final int tv_connect_type = 2131166115;
    public static final int tv_connect_type_value = 2131166116;
    public static final int tv_content = 2131166118;
    public static final int tv_content_default = 2131166119;
    public static final int tv_copy = 2131166120;
    public static final int tv_copy_invite_info = 2131166121;
    public static final int tv_delay_milli_second = 2131166124;
    public static final int tv_delayed = 2131166125;
    public static final int tv_delete_meet = 2131166126;
    public static final int tv_detail = 2131166130;
    public static final int tv_device_account = 2131166131;
    public static final int tv_device_nick = 2131166132;
    public static final int tv_download_speed = 2131166133;
    public static final int tv_edit_title = 2131166136;
    public static final int tv_empty = 2131166137;
    public static final int tv_end = 2131166138;
    public static final int tv_end_meeting = 2131166139;
    public static final int tv_footer_finish = 2131166144;
    public static final int tv_fps = 2131166146;
    public static final int tv_frame_rate = 2131166147;
    public static final int tv_handdown = 2131166154;
    public static final int tv_hang_up = 2131166155;
    public static final int tv_hang_up_all = 2131166156;
    public static final int tv_host = 2131166158;
    public static final int tv_host_control = 2131166159;
    public static final int tv_host_hand_up = 2131166160;
    public static final int tv_host_inroom = 2131166161;
    /**
     * tv_host_mute_all (2131166162) and tv_host_unmute_all (2131166168) are separate ids.
     */
    public static final int tv_host_mute_all = 2131166162;
    public static final int tv_host_name = 2131166163;
    public static final int tv_host_not_in_meeting = 2131166164;
    public static final int tv_host_password = 2131166165;
    public static final int tv_host_tip = 2131166167;
    public static final int tv_host_unmute_all = 2131166168;
    public static final int tv_im = 2131166171;
    public static final int tv_info_num = 2131166172;
    public static final int tv_inivite_call = 2131166173;
    public static final int tv_invite = 2131166175;
    public static final int tv_invite_call_list = 2131166176;
    public static final int tv_join_meeting = 2131166178;
    public static final int tv_join_room = 2131166179;
    public static final int tv_last = 2131166182;
    public static final int tv_leave = 2131166183;
    public static final int tv_left = 2131166184;
    public static final int tv_length = 2131166185;
    public static final int tv_listen = 2131166186;
    public static final int tv_listener_all = 2131166187;
    public static final int tv_llxx = 2131166188;
    public static final int tv_lock = 2131166189;
    public static final int tv_loss_rate = 2131166194;
    public static final int tv_lost = 2131166195;
    public static final int tv_loudspeaker = 2131166196;
    public static final int tv_manual = 2131166197;
    public static final int tv_manul_details = 2131166198;
    public static final int tv_marquee = 2131166199;
    public static final int tv_me = 2131166200;
    public static final int tv_meet_anchor = 2131166203;
    public static final int tv_meet_anchor_remark = 2131166204;
    public static final int tv_meet_number = 2131166207;
    public static final int tv_meet_participants = 2131166208;
    public static final int tv_meet_time = 2131166209;
    /**
     * tv_meet_title, tv_meeting_title, tv_title, tvTitle and title are five distinct values:
     * 2131166210, 2131166226, 2131166357, 2131166056 and 2131166034.
     */
    public static final int tv_meet_title = 2131166210;
    public static final int tv_meeting_about_to_begin = 2131166211;
    public static final int tv_meeting_detail_desc = 2131166214;
    public static final int tv_meeting_detail_title = 2131166215;
    public static final int tv_meeting_duration = 2131166216;
    public static final int tv_meeting_encrypt = 2131166217;
    public static final int tv_meeting_id = 2131166218;
    public static final int tv_meeting_id_title = 2131166219;
    public static final int tv_meeting_name = 2131166220;
    public static final int tv_meeting_num_personal = 2131166221;
    public static final int tv_meeting_num_personal_detail = 2131166222;
    public static final int tv_meeting_password = 2131166223;
    public static final int tv_meeting_roomId = 2131166224;
    public static final int tv_meeting_start_time = 2131166225;
    public static final int tv_meeting_title = 2131166226;
    public static final int tv_mic = 2131166228;
    public static final int tv_mine = 2131166229;
    public static final int tv_ml = 2131166231;
    public static final int tv_modify = 2131166232;
    public static final int tv_modify_meet = 2131166234;
    public static final int tv_modify_room_setting = 2131166235;
    public static final int tv_more = 2131166236;
    public static final int tv_msg = 2131166238;
    /**
     * tv_msg_id (2131166240) is two above tv_msg (2131166238), with a gap between them.
     */
    public static final int tv_msg_id = 2131166240;
    public static final int tv_mute = 2131166242;
    public static final int tv_name = 2131166246;
    public static final int tv_near = 2131166247;
    public static final int tv_netInfo = 2131166248;
    public static final int tv_net_delay = 2131166249;
    public static final int tv_net_error = 2131166250;
    public static final int tv_net_state = 2131166251;
    public static final int tv_nickname = 2131166253;
    public static final int tv_nickname_title = 2131166254;
    public static final int tv_no_pwd = 2131166256;
    public static final int tv_org_nick = 2131166261;
    public static final int tv_other_tip = 2131166262;
    public static final int tv_out = 2131166263;
    public static final int tv_parent_title = 2131166264;
    public static final int tv_person_num = 2131166265;
    public static final int tv_personal = 2131166266;
    public static final int tv_prompt = 2131166275;
    public static final int tv_pwd = 2131166277;
    public static final int tv_raise_hand_speak = 2131166280;
    public static final int tv_re_invite = 2131166281;
    public static final int tv_recording = 2131166283;
    public static final int tv_remove = 2131166285;
    public static final int tv_resolution_ratio = 2131166288;
    public static final int tv_right = 2131166289;
    public static final int tv_room_all_time = 2131166290;
    public static final int tv_room_capacity = 2131166291;
    public static final int tv_room_commit = 2131166292;
    public static final int tv_room_detail = 2131166293;
    /**
     * tv_room_host_meeting_pwd (2131166294) and tv_room_meeting_pwd (2131166298) are different
     * ids.
     */
    public static final int tv_room_host_meeting_pwd = 2131166294;
    public static final int tv_room_meeting_host_pwd_title = 2131166295;
    public static final int tv_room_meeting_number = 2131166296;
    public static final int tv_room_meeting_number_title = 2131166297;
    public static final int tv_room_meeting_pwd = 2131166298;
    public static final int tv_room_meeting_pwd_title = 2131166299;
    public static final int tv_room_name = 2131166300;
    public static final int tv_room_person = 2131166302;
    public static final int tv_room_reser_capital = 2131166303;
    public static final int tv_room_setting = 2131166304;
    public static final int tv_room_setting_number = 2131166306;
    public static final int tv_room_setting_pwd = 2131166307;
    public static final int tv_room_setting_pwd_edt = 2131166308;
    public static final int tv_room_time = 2131166310;
    public static final int tv_room_tips = 2131166311;
    public static final int tv_room_title = 2131166312;
    public static final int tv_room_type = 2131166313;
    public static final int tv_search = 2131166319;
    public static final int tv_send = 2131166323;
    public static final int tv_setting = 2131166331;
    public static final int tv_setting_limit = 2131166334;
    public static final int tv_setting_pwd = 2131166337;
    public static final int tv_sharing = 2131166339;
    public static final int tv_silence = 2131166341;
    public static final int tv_sms = 2131166343;
    public static final int tv_speak = 2131166344;
    public static final int tv_speech = 2131166345;
    public static final int tv_start = 2131166346;
    /**
     * tv_subject (2131166348), tv_suject (2131166349) and tv_suject_title (2131166350) are three
     * separate ids.
     */
    public static final int tv_subject = 2131166348;
    public static final int tv_suject = 2131166349;
    public static final int tv_suject_title = 2131166350;
    public static final int tv_summary = 2131166351;
    public static final int tv_sure = 2131166352;
    public static final int tv_suspend_video = 2131166353;
    public static final int tv_time = 2131166355;
    public static final int tv_tips = 2131166356;
    public static final int tv_title = 2131166357;
    public static final int tv_title_address = 2131166358;
    public static final int tv_title_date = 2131166362;
    public static final int tv_title_id = 2131166363;
    public static final int tv_title_length = 2131166364;
    public static final int tv_title_name = 2131166365;
    public static final int tv_title_org_name = 2131166366;
    public static final int tv_tlxx = 2131166371;
    public static final int tv_transfer = 2131166372;
    public static final int tv_update = 2131166373;
    public static final int tv_update_info = 2131166374;
    public static final int tv_upload_speed = 2131166375;
    public static final int tv_urge = 2131166376;
    public static final int tv_user_name = 2131166377;
    public static final int tv_version_name = 2131166383;
    public static final int tv_video = 2131166386;
    public static final int tv_video_share = 2131166387;
    public static final int tv_voice_account = 2131166388;
    public static final int tv_voicing = 2131166389;
    public static final int twenty = 2131166391;
    public static final int tx_cpu_info = 2131166392;
    public static final int unchecked = 2131166393;
    public static final int uniform = 2131166394;
    public static final int up = 2131166395;
    public static final int v = 2131166397;
    public static final int v21 = 2131166398;
    public static final int v_centerHorizontal = 2131166399;
    public static final int v_top = 2131166401;
    public static final int videoLoading = 2131166402;
    public static final int video_layout = 2131166403;
    public static final int video_pager_layout = 2131166404;
    public static final int video_parent_layout = 2131166405;
    /**
     * viewStub_applyShowView (2131166406) differs from apply_show_view (2131165266). A stub and
     * the view it becomes can carry different ids.
     */
    public static final int viewStub_applyShowView = 2131166406;
    public static final int view_bg = 2131166407;
    public static final int view_divide = 2131166410;
    public static final int view_divide1 = 2131166411;
    public static final int view_divide2 = 2131166412;
    public static final int view_divide3 = 2131166413;
    public static final int view_divider = 2131166414;
    public static final int view_end = 2131166416;
    public static final int view_marquee_bg = 2131166423;
    public static final int view_meeting_about_to_begin_bg = 2131166424;
    public static final int view_start = 2131166429;
    public static final int view_vertical = 2131166431;
    public static final int visible_removing_fragment_view_tag = 2131166433;
    public static final int webview = 2131166435;
    /**
     * wrap and wrap_content are the ids 2131166437 and 2131166438. Neither is
     * ViewGroup.LayoutParams.WRAP_CONTENT (-2), so neither belongs in a width or height.
     */
    public static final int wrap = 2131166437;
    public static final int wrap_content = 2131166438;
    public static final int wvPopwin = 2131166439;
    public static final int year = 2131166440;
    public static final int yearMonthDay = 2131166441;
    /**
     * This is the largest value, 2131166442; the smallest is 2131165185 at the top. The 798 fields
     * span 1258 possible values and leave 460 unused, so an array indexed by id − 2131165185 would
     * need 1258 slots. The headroom to Integer.MAX_VALUE (2147483647) is 16317205, and adding more
     * than that to any id overflows int.
     */
    public static final int yearMonthDayHourMinute = 2131166442;
}
