/*
 * Handles clicks on the company resource rows, choosing a route by the kind given at construction.
 * Kinds 0, 1 and 2 open the cloud space, company capacity and fixed room screens through ARouter
 * unless activity.isFastClick() returns true, and any other kind throws NullPointerException on
 * click.
 */
package com.ralterio.meeting.home.page.me

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

class CompanyResourceNavListener (
    private val kind: Int,
    private val activity: CompanyResourceActivity
): View.OnClickListener{
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                if (activity.isFastClick()) return
                ARouter.getInstance().build("/home/CompanyCloudActivity").navigation()
            }
            1 -> {
                if (activity.isFastClick()) return
                ARouter.getInstance().build("/home/CompanyNumActivity").navigation()
            }
            2 -> {
                if (activity.isFastClick()) return
                ARouter.getInstance().build("/home/FixMeetRoomActivity").navigation()
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

}
