package com.ralterio.meeting.base.mvvm.utils

import android.app.Application
import com.ralterio.meeting.base.application.MiguVideoApplicaition

/**
 * The running application, for code that has no context of its own.
 */
object Utils {
    @JvmStatic
    fun getApp(): Application = MiguVideoApplicaition.getInstance()
}
