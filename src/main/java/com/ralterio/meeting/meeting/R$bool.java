/*
 * Ids of three boolean resources, type 0x03 (2130903040 is 0x7F030000), each read with
 * Resources.getBoolean.
 */
package com.ralterio.meeting.meeting;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130903040;
    public static final int abc_allow_stacked_button_bar = 2130903041;
    public static final int abc_config_actionMenuItemAllCaps = 2130903042;
}
