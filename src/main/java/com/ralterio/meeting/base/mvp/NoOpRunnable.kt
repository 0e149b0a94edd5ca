/*
 * Shared RxJava action that does nothing, used to ignore completion.
 */
package com.ralterio.meeting.base.mvp

import io.reactivex.rxjava3.functions.Action

object NoOpRunnable : Action {
    override fun run() {
        // No operation
    }
}
