/*
 * Holds a table of 191 named int constants for colour entries, with no methods and no state. The
 * values run from 2130968576 to 2130968767 and rise in the same order as the names, sorted by
 * character code so that upper-case letters come before lower-case ones. Only one value in that
 * range, 2130968749, belongs to no constant. Every field is a static final int with a constant
 * initializer, so Java copies its value into each referencing class at compile time. Such a class
 * sees a changed value only after it is recompiled too.
 */
package com.ralterio.meeting.login;

/**
 * Being final with only static members, the class cannot be subclassed, and instances carry no
 * data.
 */
public final class R$color {
    /**
     * From this first constant the values climb by exactly one per line up to
     * primary_text_disabled_material_light at 2130968748. Within that stretch, any constant's
     * value equals 2130968576 plus its position in the list; for example, bg_gray is 33 places
     * down and holds 2130968609.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2130968576;
    public static final int abc_background_cache_hint_selector_material_light = 2130968577;
    public static final int abc_btn_colored_borderless_text_material = 2130968578;
    public static final int abc_btn_colored_text_material = 2130968579;
    public static final int abc_color_highlight_material = 2130968580;
    public static final int abc_decor_view_status_guard = 2130968581;
    public static final int abc_decor_view_status_guard_light = 2130968582;
    public static final int abc_hint_foreground_material_dark = 2130968583;
    public static final int abc_hint_foreground_material_light = 2130968584;
    public static final int abc_primary_text_disable_only_material_dark = 2130968585;
    public static final int abc_primary_text_disable_only_material_light = 2130968586;
    public static final int abc_primary_text_material_dark = 2130968587;
    public static final int abc_primary_text_material_light = 2130968588;
    public static final int abc_search_url_text = 2130968589;
    public static final int abc_search_url_text_normal = 2130968590;
    public static final int abc_search_url_text_pressed = 2130968591;
    public static final int abc_search_url_text_selected = 2130968592;
    public static final int abc_secondary_text_material_dark = 2130968593;
    public static final int abc_secondary_text_material_light = 2130968594;
    public static final int abc_tint_btn_checkable = 2130968595;
    public static final int abc_tint_default = 2130968596;
    public static final int abc_tint_edittext = 2130968597;
    public static final int abc_tint_seek_thumb = 2130968598;
    public static final int abc_tint_spinner = 2130968599;
    public static final int abc_tint_switch_track = 2130968600;
    public static final int accent_material_dark = 2130968601;
    public static final int accent_material_light = 2130968602;
    public static final int androidx_core_ripple_material_light = 2130968603;
    public static final int androidx_core_secondary_text_default_material_light = 2130968604;
    public static final int background_floating_material_dark = 2130968605;
    public static final int background_floating_material_light = 2130968606;
    public static final int background_material_dark = 2130968607;
    public static final int background_material_light = 2130968608;
    public static final int bg_gray = 2130968609;
    public static final int black = 2130968610;
    public static final int blue = 2130968611;
    public static final int border_color = 2130968612;
    public static final int bright_foreground_disabled_material_dark = 2130968613;
    public static final int bright_foreground_disabled_material_light = 2130968614;
    public static final int bright_foreground_inverse_material_dark = 2130968615;
    public static final int bright_foreground_inverse_material_light = 2130968616;
    public static final int bright_foreground_material_dark = 2130968617;
    public static final int bright_foreground_material_light = 2130968618;
    public static final int button_material_dark = 2130968619;
    public static final int button_material_light = 2130968620;
    public static final int colorAccent = 2130968621;
    public static final int colorPrimary = 2130968622;
    public static final int colorPrimaryDark = 2130968623;
    /**
     * These names are ordinary Java identifiers. The int a field holds is a separate number from
     * any text in its name, and nothing in this class links the two.
     */
    public static final int color_007AFF = 2130968624;
    public static final int color_07C197 = 2130968625;
    public static final int color_16d8a9 = 2130968626;
    /**
     * Java identifiers are case-sensitive, so color_1AFAA750 and color_1afaa750 on the next line
     * are two separate constants, 2130968627 and 2130968628. Changing the letter case in a
     * reference switches to the other entry without a compile error.
     */
    public static final int color_1AFAA750 = 2130968627;
    public static final int color_1afaa750 = 2130968628;
    public static final int color_20_alpha = 2130968629;
    public static final int color_232644 = 2130968630;
    public static final int color_23e1b6 = 2130968631;
    public static final int color_24243C = 2130968632;
    public static final int color_26FFFFFF = 2130968633;
    public static final int color_303b5bea = 2130968634;
    public static final int color_306d94f6 = 2130968635;
    public static final int color_30_alpha = 2130968636;
    public static final int color_333333 = 2130968637;
    public static final int color_33333333 = 2130968638;
    public static final int color_33ffffff = 2130968639;
    public static final int color_35353B = 2130968640;
    public static final int color_353544 = 2130968641;
    /**
     * color_3B5BEA, at 2130968642, and color_3b5bea, two lines down at 2130968644, are likewise
     * distinct constants whose names differ only in case.
     */
    public static final int color_3B5BEA = 2130968642;
    public static final int color_3F5EEA = 2130968643;
    public static final int color_3b5bea = 2130968644;
    public static final int color_43434A = 2130968645;
    public static final int color_444450 = 2130968646;
    public static final int color_494e62 = 2130968647;
    /**
     * Here three entries have close names but separate values: color_4C4C5A is 2130968648,
     * color_4C4C5B is 2130968649 and color_4c4c5a is 2130968650. Later in the list, color_ff4c4c5a
     * is a fourth entry at 2130968696. A one-character slip in a reference picks a different value
     * without any error.
     */
    public static final int color_4C4C5A = 2130968648;
    public static final int color_4C4C5B = 2130968649;
    public static final int color_4c4c5a = 2130968650;
    public static final int color_4d3b5bea = 2130968651;
    public static final int color_4d6cf3 = 2130968652;
    public static final int color_4d6d94f6 = 2130968653;
    public static final int color_4dffffff = 2130968654;
    public static final int color_50_alpha = 2130968655;
    public static final int color_60_alpha = 2130968656;
    public static final int color_616172 = 2130968657;
    public static final int color_637fff = 2130968658;
    public static final int color_66000000 = 2130968659;
    public static final int color_687DF4 = 2130968660;
    /**
     * color_6D94F6 and color_6d94f6 differ only in case and hold 2130968661 and 2130968662.
     */
    public static final int color_6D94F6 = 2130968661;
    public static final int color_6d94f6 = 2130968662;
    public static final int color_708aff = 2130968663;
    public static final int color_79000000 = 2130968664;
    public static final int color_80000000 = 2130968665;
    public static final int color_80333333 = 2130968666;
    public static final int color_80_alpha = 2130968667;
    public static final int color_8299FF = 2130968668;
    public static final int color_8CFFFFFF = 2130968669;
    /**
     * color_9595A7 is 2130968670, color_9595A8 is 2130968671, and color_9595a7 is 2130968672. Each
     * is its own constant, and color_ff9595a7 further down is yet another, at 2130968699.
     */
    public static final int color_9595A7 = 2130968670;
    public static final int color_9595A8 = 2130968671;
    public static final int color_9595a7 = 2130968672;
    public static final int color_9edfff = 2130968673;
    public static final int color_C061E3 = 2130968674;
    public static final int color_C6C6D1 = 2130968675;
    public static final int color_CC000000 = 2130968676;
    public static final int color_CDCDCD = 2130968677;
    public static final int color_D270F7 = 2130968678;
    public static final int color_DCE0EF = 2130968679;
    /**
     * color_DDE0F0, at 2130968680, and color_dde0f0, later at 2130968691, are separate constants
     * whose names differ only in case.
     */
    public static final int color_DDE0F0 = 2130968680;
    public static final int color_ED4223 = 2130968681;
    public static final int color_FAA750 = 2130968682;
    public static final int color_FAFAF8 = 2130968683;
    public static final int color_FF0121 = 2130968684;
    public static final int color_FF7F8F = 2130968685;
    public static final int color_b9b9bf = 2130968686;
    public static final int color_c8c8c8 = 2130968687;
    public static final int color_cc3B5BEA = 2130968688;
    public static final int color_d8d8d8 = 2130968689;
    public static final int color_dcdada = 2130968690;
    public static final int color_dde0f0 = 2130968691;
    public static final int color_e6e6e6 = 2130968692;
    public static final int color_f3f5fd = 2130968693;
    public static final int color_f4f5f6 = 2130968694;
    public static final int color_f5f4f7 = 2130968695;
    public static final int color_ff4c4c5a = 2130968696;
    public static final int color_ff566b = 2130968697;
    public static final int color_ff687df4 = 2130968698;
    public static final int color_ff9595a7 = 2130968699;
    public static final int color_ffff9800 = 2130968700;
    public static final int color_hung_up = 2130968701;
    public static final int color_traslate = 2130968702;
    public static final int dim_foreground_disabled_material_dark = 2130968703;
    public static final int dim_foreground_disabled_material_light = 2130968704;
    public static final int dim_foreground_material_dark = 2130968705;
    public static final int dim_foreground_material_light = 2130968706;
    public static final int error_color_material_dark = 2130968707;
    public static final int error_color_material_light = 2130968708;
    public static final int foreground_material_dark = 2130968709;
    public static final int foreground_material_light = 2130968710;
    public static final int gray = 2130968711;
    public static final int green = 2130968712;
    public static final int green_1ED76D = 2130968713;
    public static final int highlighted_text_material_dark = 2130968714;
    public static final int highlighted_text_material_light = 2130968715;
    public static final int material_blue_grey_800 = 2130968716;
    public static final int material_blue_grey_900 = 2130968717;
    public static final int material_blue_grey_950 = 2130968718;
    public static final int material_deep_teal_200 = 2130968719;
    public static final int material_deep_teal_500 = 2130968720;
    public static final int material_grey_100 = 2130968721;
    public static final int material_grey_300 = 2130968722;
    public static final int material_grey_50 = 2130968723;
    public static final int material_grey_600 = 2130968724;
    public static final int material_grey_800 = 2130968725;
    public static final int material_grey_850 = 2130968726;
    public static final int material_grey_900 = 2130968727;
    public static final int message_notice = 2130968728;
    public static final int notification_action_color_filter = 2130968729;
    public static final int notification_icon_bg_color = 2130968730;
    public static final int notification_material_background_media_default_color = 2130968731;
    public static final int pickerview_bgColor_default = 2130968732;
    public static final int pickerview_bgColor_overlay = 2130968733;
    public static final int pickerview_bg_topbar = 2130968734;
    public static final int pickerview_timebtn_nor = 2130968735;
    public static final int pickerview_timebtn_pre = 2130968736;
    public static final int pickerview_topbar_title = 2130968737;
    public static final int pickerview_wheelview_textcolor_center = 2130968738;
    public static final int pickerview_wheelview_textcolor_divider = 2130968739;
    public static final int pickerview_wheelview_textcolor_out = 2130968740;
    public static final int primary_dark_material_dark = 2130968741;
    public static final int primary_dark_material_light = 2130968742;
    public static final int primary_material_dark = 2130968743;
    public static final int primary_material_light = 2130968744;
    public static final int primary_text_default_material_dark = 2130968745;
    public static final int primary_text_default_material_light = 2130968746;
    public static final int primary_text_disabled_material_dark = 2130968747;
    public static final int primary_text_disabled_material_light = 2130968748;
    /**
     * The run of consecutive values breaks here: 2130968749 is skipped. From this line on, each
     * value is 2130968577 plus the constant's position in the list, one more than the rule for the
     * earlier entries.
     */
    public static final int red = 2130968750;
    public static final int ripple_material_dark = 2130968751;
    public static final int ripple_material_light = 2130968752;
    public static final int secondary_text_default_material_dark = 2130968753;
    public static final int secondary_text_default_material_light = 2130968754;
    public static final int secondary_text_disabled_material_dark = 2130968755;
    public static final int secondary_text_disabled_material_light = 2130968756;
    public static final int switch_thumb_disabled_material_dark = 2130968757;
    public static final int switch_thumb_disabled_material_light = 2130968758;
    public static final int switch_thumb_material_dark = 2130968759;
    public static final int switch_thumb_material_light = 2130968760;
    public static final int switch_thumb_normal_material_dark = 2130968761;
    public static final int switch_thumb_normal_material_light = 2130968762;
    public static final int text_disable = 2130968763;
    public static final int tooltip_background_dark = 2130968764;
    public static final int tooltip_background_light = 2130968765;
    /**
     * white, at 2130968766, and white_color on the next line, at 2130968767, are two distinct
     * constants, and neither refers to the other.
     */
    public static final int white = 2130968766;
    public static final int white_color = 2130968767;

    /**
     * The no-argument constructor sets nothing; since every field is static, creating an instance
     * is never needed to read the constants.
     */
    public R$color() {
    }
}
