/*
 * Resource IDs of boolean resources; each int names a resource, not its true or false value.
 */
package com.ralterio.meeting.base;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130903040;
    public static final int abc_allow_stacked_button_bar = 2130903041;
    public static final int abc_config_actionMenuItemAllCaps = 2130903042;
}
