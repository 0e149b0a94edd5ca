/*
 * Pairs two XML names with the consecutive int identifiers 2131755008 and 2131755009.
 */
package com.ralterio.meeting.me;

public final class R$xml {
    public static final int network_security_config = 2131755008;
    public static final int provider_paths = 2131755009;
}
