/*
 * Holds three named int constants with the consecutive values 2130903040 to 2130903042, and no
 * behaviour.
 */
package com.ralterio.meeting.login;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130903040;
    public static final int abc_allow_stacked_button_bar = 2130903041;
    public static final int abc_config_actionMenuItemAllCaps = 2130903042;

    public R$bool() {
    }
}
