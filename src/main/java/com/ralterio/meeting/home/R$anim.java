/*
 * Holds integer resource identifiers for animation resources, one public static final int per
 * name, of the kind Android calls such as AnimationUtils.loadAnimation accept. There are no
 * methods or state. Each field is a compile-time constant, so javac copies its value into every
 * class that refers to it, and a changed value here only reaches callers once they are recompiled.
 */
package com.ralterio.meeting.home;

public final class R$anim {
    /**
     * Values rise by one per field in declaration order: abc_fade_out is 2130771968 + 1 =
     * 2130771969. Each value is unique within the class, so each name resolves to its own
     * animation.
     */
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * The numbering skips 2130771980 and 2130771981 here, so no field in this class holds those
     * values.
     */
    public static final int anim_choose_member_pop_in = 2130771982;
    public static final int anim_choose_member_pop_out = 2130771983;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771984;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771985;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771986;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771987;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771988;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771989;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771990;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771991;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771992;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771993;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771994;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771995;
    /**
     * Another skip: 2130771996 and 2130771997 belong to no field in this class.
     */
    public static final int dialog_slide_in_from_bottom = 2130771998;
    public static final int dialog_slide_out_to_bottom = 2130771999;
    public static final int fragment_close_enter = 2130772000;
    public static final int fragment_close_exit = 2130772001;
    public static final int fragment_fade_enter = 2130772002;
    public static final int fragment_fade_exit = 2130772003;
    public static final int fragment_fast_out_extra_slow_in = 2130772004;
    public static final int fragment_open_enter = 2130772005;
    public static final int fragment_open_exit = 2130772006;
    /**
     * The numbering jumps again, past 2130772007 and 2130772008.
     */
    public static final int meeting_info_popup_hide = 2130772009;
    public static final int meeting_info_popup_show = 2130772010;
    public static final int pickerview_dialog_scale_in = 2130772011;
    public static final int pickerview_dialog_scale_out = 2130772012;
    public static final int pickerview_slide_in_bottom = 2130772013;
    public static final int pickerview_slide_out_bottom = 2130772014;
    public static final int pop_slide_in_from_bottom = 2130772015;
    public static final int pop_slide_out_to_bottom = 2130772016;
    public static final int popup_hide = 2130772017;
    /**
     * This is the highest value in the class. Every value here is positive and below
     * Integer.MAX_VALUE (2147483647).
     */
    public static final int popup_show = 2130772018;
}
