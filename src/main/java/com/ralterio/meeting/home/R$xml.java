/*
 * Declares two consecutive int constants naming XML entries.
 */
package com.ralterio.meeting.home;

public final class R$xml {
    public static final int network_security_config = 2131755008;
    public static final int provider_paths = 2131755009;
}
