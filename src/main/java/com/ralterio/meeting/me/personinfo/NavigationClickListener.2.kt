package com.ralterio.meeting.me.personinfo

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Kind 0 opens the modify-password screen and kind 1 opens the account screen; any other kind
 * throws NullPointerException on click.
 */
class NavigationClickListener(
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                ARouter.getInstance()
                    .build("/me/modifypwdactivity").navigation()
            }
            1 -> {
                ARouter.getInstance()
                    .build("/me/accountActivity").navigation()
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * The listener holds only its kind, so one shared instance per kind is enough.
     */
    companion object {
        @JvmField val PWD_LISTENER = NavigationClickListener(0)
        @JvmField val ACCOUNT_LISTENER = NavigationClickListener(1)
    }
}
