/*
 * Maps every color resource name to the int ID Android uses for it, all under package byte 0x7f
 * and type byte 0x04, with the low 16 bits as the entry index. A field's value is only an ID:
 * handing color_333333 straight to a setter that takes an ARGB int would paint the ID's own bits
 * as a color, so code must first resolve it with Resources.getColor or ContextCompat.getColor,
 * which look the entry up in the current resources. As compile-time constants these values are
 * copied into each reading class, so callers must be recompiled to see a changed ID.
 */
package com.ralterio.meeting.me;

/**
 * Being final, the class cannot be subclassed, and with no methods all use goes through its static
 * fields, read without creating an instance.
 */
public final class R$color {
    /**
     * Worked split: 0x7f040000 gives package 0x7f, type 0x04, entry 0x0000; each following line
     * adds one to the entry until the last field, white_color, reaches 0x00bf.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f040000;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f040001;
    public static final int abc_btn_colored_borderless_text_material = 0x7f040002;
    public static final int abc_btn_colored_text_material = 0x7f040003;
    public static final int abc_color_highlight_material = 0x7f040004;
    public static final int abc_decor_view_status_guard = 0x7f040005;
    public static final int abc_decor_view_status_guard_light = 0x7f040006;
    public static final int abc_hint_foreground_material_dark = 0x7f040007;
    public static final int abc_hint_foreground_material_light = 0x7f040008;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f040009;
    public static final int abc_primary_text_disable_only_material_light = 0x7f04000a;
    public static final int abc_primary_text_material_dark = 0x7f04000b;
    public static final int abc_primary_text_material_light = 0x7f04000c;
    public static final int abc_search_url_text = 0x7f04000d;
    public static final int abc_search_url_text_normal = 0x7f04000e;
    public static final int abc_search_url_text_pressed = 0x7f04000f;
    public static final int abc_search_url_text_selected = 0x7f040010;
    public static final int abc_secondary_text_material_dark = 0x7f040011;
    public static final int abc_secondary_text_material_light = 0x7f040012;
    public static final int abc_tint_btn_checkable = 0x7f040013;
    public static final int abc_tint_default = 0x7f040014;
    public static final int abc_tint_edittext = 0x7f040015;
    public static final int abc_tint_seek_thumb = 0x7f040016;
    public static final int abc_tint_spinner = 0x7f040017;
    public static final int abc_tint_switch_track = 0x7f040018;
    public static final int accent_material_dark = 0x7f040019;
    public static final int accent_material_light = 0x7f04001a;
    public static final int androidx_core_ripple_material_light = 0x7f04001b;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f04001c;
    public static final int background_floating_material_dark = 0x7f04001d;
    public static final int background_floating_material_light = 0x7f04001e;
    public static final int background_material_dark = 0x7f04001f;
    public static final int background_material_light = 0x7f040020;
    public static final int bg_gray = 0x7f040021;
    public static final int black = 0x7f040022;
    public static final int blue = 0x7f040023;
    public static final int border_color = 0x7f040024;
    public static final int bright_foreground_disabled_material_dark = 0x7f040025;
    public static final int bright_foreground_disabled_material_light = 0x7f040026;
    public static final int bright_foreground_inverse_material_dark = 0x7f040027;
    public static final int bright_foreground_inverse_material_light = 0x7f040028;
    public static final int bright_foreground_material_dark = 0x7f040029;
    public static final int bright_foreground_material_light = 0x7f04002a;
    public static final int button_material_dark = 0x7f04002b;
    public static final int button_material_light = 0x7f04002c;
    /**
     * Names run in character-code order, which also matches the ID order, so colorAccent comes
     * before color_007AFF because uppercase 'A' sorts below the underscore; searching the list by
     * that rule finds an entry faster than by plain alphabetical reading.
     */
    public static final int colorAccent = 0x7f04002d;
    public static final int colorPrimary = 0x7f04002e;
    public static final int colorPrimaryDark = 0x7f04002f;
    /**
     * The digits in a name like this are part of the identifier and nothing more; the field holds
     * entry 0x0030, and the color it yields is whatever the resource table stores for that entry,
     * so treat the name as a label.
     */
    public static final int color_007AFF = 0x7f040030;
    public static final int color_07C197 = 0x7f040031;
    public static final int color_16d8a9 = 0x7f040032;
    /**
     * Java identifiers are case-sensitive, so color_1AFAA750 and color_1afaa750 are two separate
     * fields with separate IDs, 0x7f040033 and 0x7f040034; swapping one for the other in code
     * points at a different resource entry even though the names read alike.
     */
    public static final int color_1AFAA750 = 0x7f040033;
    public static final int color_1afaa750 = 0x7f040034;
    /**
     * Names such as color_20_alpha sit among the hex-named fields because their leading digit
     * sorts with the others, so color_30_alpha, color_50_alpha, color_60_alpha and color_80_alpha
     * each appear next to fields starting with the same digit.
     */
    public static final int color_20_alpha = 0x7f040035;
    public static final int color_232644 = 0x7f040036;
    public static final int color_23e1b6 = 0x7f040037;
    public static final int color_24243C = 0x7f040038;
    public static final int color_26FFFFFF = 0x7f040039;
    public static final int color_303b5bea = 0x7f04003a;
    public static final int color_306d94f6 = 0x7f04003b;
    public static final int color_30_alpha = 0x7f04003c;
    public static final int color_333333 = 0x7f04003d;
    public static final int color_33333333 = 0x7f04003e;
    public static final int color_33ffffff = 0x7f04003f;
    public static final int color_35353B = 0x7f040040;
    public static final int color_353544 = 0x7f040041;
    /**
     * The same case rule holds here: color_3B5BEA at 0x7f040042 and color_3b5bea at 0x7f040044 are
     * distinct entries, with color_3F5EEA between them because uppercase 'F' sorts before
     * lowercase 'b'.
     */
    public static final int color_3B5BEA = 0x7f040042;
    public static final int color_3F5EEA = 0x7f040043;
    public static final int color_3b5bea = 0x7f040044;
    public static final int color_43434A = 0x7f040045;
    public static final int color_444450 = 0x7f040046;
    public static final int color_494e62 = 0x7f040047;
    public static final int color_4C4C5A = 0x7f040048;
    public static final int color_4C4C5B = 0x7f040049;
    public static final int color_4c4c5a = 0x7f04004a;
    public static final int color_4d3b5bea = 0x7f04004b;
    public static final int color_4d6cf3 = 0x7f04004c;
    public static final int color_4d6d94f6 = 0x7f04004d;
    public static final int color_4dffffff = 0x7f04004e;
    public static final int color_50_alpha = 0x7f04004f;
    public static final int color_60_alpha = 0x7f040050;
    public static final int color_616172 = 0x7f040051;
    public static final int color_637fff = 0x7f040052;
    /**
     * A name of eight hex digits such as color_66000000 still carries only an ID, 0x7f040053 here;
     * no field in this class stores an alpha or RGB value of its own.
     */
    public static final int color_66000000 = 0x7f040053;
    public static final int color_687DF4 = 0x7f040054;
    public static final int color_6D94F6 = 0x7f040055;
    public static final int color_6d94f6 = 0x7f040056;
    public static final int color_708aff = 0x7f040057;
    public static final int color_79000000 = 0x7f040058;
    public static final int color_80000000 = 0x7f040059;
    public static final int color_80333333 = 0x7f04005a;
    public static final int color_80_alpha = 0x7f04005b;
    public static final int color_8299FF = 0x7f04005c;
    public static final int color_8CFFFFFF = 0x7f04005d;
    public static final int color_9595A7 = 0x7f04005e;
    public static final int color_9595A8 = 0x7f04005f;
    public static final int color_9595a7 = 0x7f040060;
    public static final int color_9edfff = 0x7f040061;
    public static final int color_C061E3 = 0x7f040062;
    public static final int color_C6C6D1 = 0x7f040063;
    public static final int color_CC000000 = 0x7f040064;
    public static final int color_CDCDCD = 0x7f040065;
    public static final int color_D270F7 = 0x7f040066;
    public static final int color_DCE0EF = 0x7f040067;
    public static final int color_DDE0F0 = 0x7f040068;
    public static final int color_ED4223 = 0x7f040069;
    public static final int color_FAA750 = 0x7f04006a;
    public static final int color_FAFAF8 = 0x7f04006b;
    public static final int color_FF0121 = 0x7f04006c;
    public static final int color_FF7F8F = 0x7f04006d;
    public static final int color_b9b9bf = 0x7f04006e;
    public static final int color_c8c8c8 = 0x7f04006f;
    public static final int color_cc3B5BEA = 0x7f040070;
    public static final int color_d8d8d8 = 0x7f040071;
    public static final int color_dcdada = 0x7f040072;
    public static final int color_dde0f0 = 0x7f040073;
    public static final int color_e6e6e6 = 0x7f040074;
    public static final int color_f3f5fd = 0x7f040075;
    public static final int color_f4f5f6 = 0x7f040076;
    public static final int color_f5f4f7 = 0x7f040077;
    public static final int color_ff4c4c5a = 0x7f040078;
    public static final int color_ff566b = 0x7f040079;
    public static final int color_ff687df4 = 0x7f04007a;
    public static final int color_ff9595a7 = 0x7f04007b;
    public static final int color_ffff9800 = 0x7f04007c;
    /**
     * Not every name follows the color_ plus hex digits pattern; color_hung_up and color_traslate
     * are ordinary words and sort after color_ffff9800 because lowercase 'h' and 't' come after
     * 'f'.
     */
    public static final int color_hung_up = 0x7f04007d;
    public static final int color_traslate = 0x7f04007e;
    public static final int dim_foreground_disabled_material_dark = 0x7f04007f;
    public static final int dim_foreground_disabled_material_light = 0x7f040080;
    public static final int dim_foreground_material_dark = 0x7f040081;
    public static final int dim_foreground_material_light = 0x7f040082;
    public static final int error_color_material_dark = 0x7f040083;
    public static final int error_color_material_light = 0x7f040084;
    public static final int foreground_material_dark = 0x7f040085;
    public static final int foreground_material_light = 0x7f040086;
    public static final int gray = 0x7f040087;
    public static final int green = 0x7f040088;
    public static final int green_1ED76D = 0x7f040089;
    public static final int highlighted_text_material_dark = 0x7f04008a;
    public static final int highlighted_text_material_light = 0x7f04008b;
    public static final int material_blue_grey_800 = 0x7f04008c;
    public static final int material_blue_grey_900 = 0x7f04008d;
    public static final int material_blue_grey_950 = 0x7f04008e;
    public static final int material_deep_teal_200 = 0x7f04008f;
    public static final int material_deep_teal_500 = 0x7f040090;
    public static final int material_grey_100 = 0x7f040091;
    public static final int material_grey_300 = 0x7f040092;
    public static final int material_grey_50 = 0x7f040093;
    public static final int material_grey_600 = 0x7f040094;
    public static final int material_grey_800 = 0x7f040095;
    public static final int material_grey_850 = 0x7f040096;
    public static final int material_grey_900 = 0x7f040097;
    public static final int message_notice = 0x7f040098;
    public static final int notification_action_color_filter = 0x7f040099;
    public static final int notification_icon_bg_color = 0x7f04009a;
    public static final int notification_material_background_media_default_color = 0x7f04009b;
    /**
     * The nine pickerview_ fields take consecutive entries 0x009c through 0x00a4, one per line
     * down to pickerview_wheelview_textcolor_out.
     */
    public static final int pickerview_bgColor_default = 0x7f04009c;
    public static final int pickerview_bgColor_overlay = 0x7f04009d;
    public static final int pickerview_bg_topbar = 0x7f04009e;
    public static final int pickerview_timebtn_nor = 0x7f04009f;
    public static final int pickerview_timebtn_pre = 0x7f0400a0;
    public static final int pickerview_topbar_title = 0x7f0400a1;
    public static final int pickerview_wheelview_textcolor_center = 0x7f0400a2;
    public static final int pickerview_wheelview_textcolor_divider = 0x7f0400a3;
    public static final int pickerview_wheelview_textcolor_out = 0x7f0400a4;
    public static final int primary_dark_material_dark = 0x7f0400a5;
    public static final int primary_dark_material_light = 0x7f0400a6;
    public static final int primary_material_dark = 0x7f0400a7;
    public static final int primary_material_light = 0x7f0400a8;
    public static final int primary_text_default_material_dark = 0x7f0400a9;
    public static final int primary_text_default_material_light = 0x7f0400aa;
    public static final int primary_text_disabled_material_dark = 0x7f0400ab;
    public static final int primary_text_disabled_material_light = 0x7f0400ac;
    /**
     * The index jumps from 0x00ac on the line above to 0x00ae here, so red is entry 0x00ae; IDs
     * are not guaranteed to be contiguous and must not be derived from a neighbour by arithmetic.
     */
    public static final int red = 0x7f0400ae;
    public static final int ripple_material_dark = 0x7f0400af;
    public static final int ripple_material_light = 0x7f0400b0;
    public static final int secondary_text_default_material_dark = 0x7f0400b1;
    public static final int secondary_text_default_material_light = 0x7f0400b2;
    public static final int secondary_text_disabled_material_dark = 0x7f0400b3;
    public static final int secondary_text_disabled_material_light = 0x7f0400b4;
    public static final int switch_thumb_disabled_material_dark = 0x7f0400b5;
    public static final int switch_thumb_disabled_material_light = 0x7f0400b6;
    public static final int switch_thumb_material_dark = 0x7f0400b7;
    public static final int switch_thumb_material_light = 0x7f0400b8;
    public static final int switch_thumb_normal_material_dark = 0x7f0400b9;
    public static final int switch_thumb_normal_material_light = 0x7f0400ba;
    public static final int text_disable = 0x7f0400bb;
    public static final int tooltip_background_dark = 0x7f0400bc;
    public static final int tooltip_background_light = 0x7f0400bd;
    /**
     * white and white_color are separate entries, 0x7f0400be and 0x7f0400bf, and each resolves on
     * its own, so code reading one never picks up the other's value.
     */
    public static final int white = 0x7f0400be;
    public static final int white_color = 0x7f0400bf;
}
