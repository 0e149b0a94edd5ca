/*
 * Passes main-screen and share-screen quality straight to the controller's network-state popup;
 * when no popup exists the report is dropped, and null qualities are forwarded unchanged.
 */
package com.ralterio.meeting.meeting.room.meet.view

import cn.meldenia.netprotocol.basicDataStructure.JNIStreamQuality

internal class NetAndStreamQualityReporter(
    private val controller: RoomController
) : (JNIStreamQuality?, JNIStreamQuality?) -> Unit {
    /** 主屏 / 互动屏质量变更上报（交给 NetAndStreamStatePop 在协程中处理） */
    override fun invoke(mainQuality: JNIStreamQuality?, shareQuality: JNIStreamQuality?) {
        controller.netStatePopup?.let { pop ->
            pop.uploadMeetingQuality(mainQuality, shareQuality)
        }
    }
}
