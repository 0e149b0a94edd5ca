package com.ralterio.meeting.me.personinfo

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The constructor is private, so the only instances are the two below and index is always 0 or 1.
 */
class NavigationClickListener private constructor(private val index: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (index) {
            0 -> ARouter.getInstance().build("/me/changePhoneActivity").navigation()
            1 -> ARouter.getInstance().build("/me/cancelAccountPromptActivity").navigation()
            else -> throw NullPointerException()
        }
    }

    companion object {
        val changePhoneInstance = NavigationClickListener(0)
        val cancelAccountInstance = NavigationClickListener(1)
    }


}
