/*
 * Event naming a target fragment by simple class name together with a breadcrumb level; the
 * constructor rejects a null target.
 */
package e.a.a.d.a.a.events;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class BreadCrumbEvent {
    @NotNull
    public String targetFragment;
    public int level;

    public BreadCrumbEvent(@NotNull String targetFragment, int level) {
        Intrinsics.checkParameterIsNotNull(targetFragment, "targetFragment");
        this.targetFragment = targetFragment;
        this.level = level;
    }
}
