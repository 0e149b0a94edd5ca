/*
 * Event type whose constructor checks that both names are non-null but stores neither, so it
 * carries no data.
 */
package e.a.a.d.a.a.events;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class DepartEvent {
    public DepartEvent(@NotNull String fromName, @NotNull String showName) {
        Intrinsics.checkParameterIsNotNull(fromName, "fromName");
        Intrinsics.checkParameterIsNotNull(showName, "showName");
    }
}
