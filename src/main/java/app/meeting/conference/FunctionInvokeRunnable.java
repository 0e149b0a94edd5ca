/*
 * Runnable wrapper that invokes a Kotlin Function0 when it runs.
 */
package app.meeting.conference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionInvokeRunnable implements Runnable {

    public FunctionInvokeRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // The invoke result must be non-null, because Intrinsics throws IllegalStateException
        // naming "invoke(...)" when it is null.
        Intrinsics.checkExpressionValueIsNotNull(action.invoke(), "invoke(...)");
    }

    public final Function0 action;
}
