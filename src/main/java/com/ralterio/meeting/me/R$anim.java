/*
 * Maps each animation resource name to the int ID Android uses to find it, so callers pass these
 * constants to calls such as AnimationUtils.loadAnimation. Every ID has the standard resource
 * layout: top byte 0x7f for the app package, next byte 0x01 for every entry here, low 16 bits as
 * the entry index. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it, and a changed value reaches only recompiled callers.
 */
package com.ralterio.meeting.me;

public final class R$anim {
    /**
     * Worked split: 0x7f010000 gives package 0x7f, type 0x01, entry 0x0000, and the IDs below rise
     * in list order.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Entry indices are not consecutive here, jumping from 0x000b above to 0x0010, so no ID should
     * be computed by adding to another.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010010;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010011;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010012;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010013;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010014;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010015;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010016;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010017;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010018;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010019;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001a;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001b;
    public static final int dialog_slide_in_from_bottom = 0x7f01001e;
    public static final int dialog_slide_out_to_bottom = 0x7f01001f;
    public static final int fragment_close_enter = 0x7f010020;
    public static final int fragment_close_exit = 0x7f010021;
    public static final int fragment_fade_enter = 0x7f010022;
    public static final int fragment_fade_exit = 0x7f010023;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010024;
    public static final int fragment_open_enter = 0x7f010025;
    public static final int fragment_open_exit = 0x7f010026;
    /**
     * As constant expressions these fields can serve directly as case labels in a switch on an
     * animation ID.
     */
    public static final int meeting_info_popup_hide = 0x7f010029;
    public static final int meeting_info_popup_show = 0x7f01002a;
    public static final int pickerview_dialog_scale_in = 0x7f01002b;
    public static final int pickerview_dialog_scale_out = 0x7f01002c;
    public static final int pickerview_slide_in_bottom = 0x7f01002d;
    public static final int pickerview_slide_out_bottom = 0x7f01002e;
    public static final int pop_slide_in_from_bottom = 0x7f01002f;
    public static final int pop_slide_out_to_bottom = 0x7f010030;
    public static final int popup_hide = 0x7f010031;
    public static final int popup_show = 0x7f010032;
}
