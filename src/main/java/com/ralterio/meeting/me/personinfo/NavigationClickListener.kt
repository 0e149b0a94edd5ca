package com.ralterio.meeting.me.personinfo

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The constructor is private, so the only instances are the four below and index is always 0 to 3.
 * Index 2 opens the modify-password screen and index 3 opens the account screen; any other index
 * throws NullPointerException on click.
 */
class NavigationClickListener private constructor(private val index: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (index) {
            0 -> ARouter.getInstance().build("/me/changePhoneActivity").navigation()
            1 -> ARouter.getInstance().build("/me/cancelAccountPromptActivity").navigation()
            2 -> {
                ARouter.getInstance()
                    .build("/me/modifypwdactivity").navigation()
            }
            3 -> {
                ARouter.getInstance()
                    .build("/me/accountActivity").navigation()
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * The listener holds only its index, so one shared instance per index is enough.
     */
    companion object {
        val changePhoneInstance = NavigationClickListener(0)
        val cancelAccountInstance = NavigationClickListener(1)
        @JvmField val PWD_LISTENER = NavigationClickListener(2)
        @JvmField val ACCOUNT_LISTENER = NavigationClickListener(3)
    }


}
