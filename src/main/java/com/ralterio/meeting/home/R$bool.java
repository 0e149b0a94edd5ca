/*
 * Holds integer resource identifiers for three boolean resources, numbered consecutively from
 * 2130903040.
 */
package com.ralterio.meeting.home;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130903040;
    public static final int abc_allow_stacked_button_bar = 2130903041;
    public static final int abc_config_actionMenuItemAllCaps = 2130903042;
}
