/*
 * Event carrying the data for moving to an organisation page: the source name, the display name
 * and the org id, all as strings.
 */
package e.a.a.d.a.a.events;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class PageNavigateEvent {
    @NotNull
    public String orgId;
    @NotNull
    public String fromName;
    @NotNull
    public String showName;

    /**
     * The argument order is fromName, showName, orgId, which differs from the field order; each
     * argument must be non-null or the constructor throws.
     */
    public PageNavigateEvent(@NotNull String fromName, @NotNull String showName, @NotNull String orgId) {
        Intrinsics.checkParameterIsNotNull(fromName, "fromName");
        Intrinsics.checkParameterIsNotNull(showName, "showName");
        Intrinsics.checkParameterIsNotNull(orgId, "orgId");
        this.fromName = fromName;
        this.showName = showName;
        this.orgId = orgId;
    }
}
