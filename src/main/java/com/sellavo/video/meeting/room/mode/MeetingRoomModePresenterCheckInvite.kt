/*
 * Opens the member chooser with every current participant preselected: each participant's account
 * and username go into a JNIOrgMemberInfo, wrapped as a selected OrgInfo, and the list travels as
 * a serializable extra on an ARouter route.
 */
package com.sellavo.video.meeting.room.mode

import androidx.appcompat.app.AppCompatActivity

import app.meeting.MeetingProtocol

import cn.meldenia.netprotocol.JNIOrgMemberInfo
import cn.meldenia.netprotocol.JNIRoomInfo

import com.alibaba.android.arouter.launcher.ARouter
import com.sellavo.video.base.entity.OrgInfo

/**
 * 检查邀请功能
 *
 * @param presenter MeetingRoomModePresenter实例
 */
fun checkInvite(presenter: MeetingRoomModePresenter) {
    val jniRoomInfo = MeetingProtocol.getInstance().roomInfo.data as JNIRoomInfo?

    val activity = presenter.view?.getActivity()
    // Nothing happens when there is no view or its activity is not an AppCompatActivity.
    if (activity is AppCompatActivity) {
        // The list is built from presenter.participants and navigation is started on the UI
        // thread.
        activity.runOnUiThread {
            val resultList = ArrayList<OrgInfo>()
            for (participants in presenter.participants) {
                val orgMemberInfo = JNIOrgMemberInfo()
                orgMemberInfo.account = participants.account
                orgMemberInfo.name = participants.username
                val orgInfo = OrgInfo()
                orgInfo.setMemberInfo(orgMemberInfo)
                orgInfo.type = 1
                orgInfo.isSelected = true
                resultList.add(orgInfo)
            }
            ARouter.getInstance()
                .build("/home/choosemembersactivity")
                .withInt("choose_type", 2)
                .withSerializable("selected_members", resultList)
                .navigation()
        }
    }
}
