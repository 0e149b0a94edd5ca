/*
 * Maps each animation resource name to the integer ID the Android resource system uses for it, so
 * other classes can pass an R$anim field to resource and animation lookups instead of a bare
 * number. Every field is a public static final int with a literal value, which makes it a
 * compile-time constant. Java copies such a value into each class that reads it, so a changed ID
 * reaches those classes only when they are recompiled as well.
 */
package com.ralterio.meeting.base;

/**
 * Holds only static constants and declares no methods, so it carries no state beyond these IDs.
 */
public final class R$anim {
    /**
     * IDs rise in the same ASCII order as the names, starting here at 2130771968.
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
     * The sequence is not contiguous: abc_tooltip_exit is 2130771979 and this entry is 2130771984.
     * Code must therefore refer to an ID by its field and never derive one by adding an offset to
     * another.
     */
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
     * A second jump, from 2130771995 to 2130771998, separates the radio-button entries from the
     * dialog ones, so position in the list still says nothing reliable about the value.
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
    public static final int meeting_info_popup_hide = 2130772009;
    public static final int meeting_info_popup_show = 2130772010;
    public static final int pickerview_dialog_scale_in = 2130772011;
    public static final int pickerview_dialog_scale_out = 2130772012;
    public static final int pickerview_slide_in_bottom = 2130772013;
    public static final int pickerview_slide_out_bottom = 2130772014;
    public static final int pop_slide_in_from_bottom = 2130772015;
    public static final int pop_slide_out_to_bottom = 2130772016;
    public static final int popup_hide = 2130772017;
    public static final int popup_show = 2130772018;
}
