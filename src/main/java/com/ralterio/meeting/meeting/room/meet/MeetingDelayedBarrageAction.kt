/*
 * Runs as a delayed action that clears the meeting-about-to-begin notice and then shows a
 * scrolling barrage if the meeting data holds one. It hides the notice background and text on the
 * RoomController, resets the text's horizontal offset, and cancels any running marquee animator.
 * Next, it asks the meeting data repository for a scrolling barrage. It shows that barrage only
 * when the call succeeds and the returned flag is set.
 */
package com.ralterio.meeting.meeting.room.meet

import android.view.View
import android.widget.TextView
import app.rtc.RtcEngine
import cn.meldenia.netprotocol.JNICommType
import cn.meldenia.netprotocol.basicDataStructure.JNIBarrage
import com.ralterio.meeting.base.util.AppLogger
import com.ralterio.meeting.meeting.R
import com.ralterio.meeting.meeting.room.meet.view.RoomController

private class MeetingDelayedBarrageAction(private val meetingActivity: MeetingActivity) :
    Function0<Unit> {
    override fun invoke() {
        // If the layout has no RoomController, nothing is hidden or shown.
        val roomController = meetingActivity.findViewById<RoomController>(R.id.roomController)
                ?: return
        val commType = JNICommType()
        val data = JNIBarrage()
        val tv_meeting_about_to_begin_bg =
            roomController.findViewById<View>(R.id.view_meeting_about_to_begin_bg)
        tv_meeting_about_to_begin_bg.visibility = View.GONE
        var tv_meeting_about_to_begin =
            roomController.findViewById<TextView>(R.id.tv_meeting_about_to_begin)
        tv_meeting_about_to_begin.visibility = View.GONE
        tv_meeting_about_to_begin =
            roomController.findViewById<TextView>(R.id.tv_meeting_about_to_begin)
        // Resets the offset so a later marquee starts from position 0 instead of where the
        // cancelled animation left off.
        tv_meeting_about_to_begin.setTranslationX(0F)
        if (roomController.getMarqueeTranslateAnimator() != null) {
            roomController.getMarqueeTranslateAnimator()!!.cancel()
        }
        roomController.setShowMeetingAboutBeginMarquee(false)
        // commType and data are filled as out-parameters, and a return of 0 is taken as success;
        // on any other value nothing is logged or shown.
        if (RtcEngine.MeetingDataRepository.getScrollBarrage(commType, data) == 0) {
            AppLogger.getInstance()
                .log(roomController.getLogTag() + " getScrollBarrage return content = " + data.content + "  status.boolVar = " + commType.boolVar, AppLogger.LogLevel.INFO)
            if (commType.boolVar) {
                roomController.showBarrage(data)
            }
        }
    }
}
