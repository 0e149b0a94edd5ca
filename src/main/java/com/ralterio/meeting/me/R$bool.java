/*
 * Holds boolean resource IDs under type byte 0x03, each read through Resources.getBoolean.
 */
package com.ralterio.meeting.me;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 0x7f030000;
    public static final int abc_allow_stacked_button_bar = 0x7f030001;
    public static final int abc_config_actionMenuItemAllCaps = 0x7f030002;
}
