/*
 * Copies the "video_info", "is_host" and "isFrontCamera" intent extras into the matching fields of
 * MeetingZoomModeActivity.
 */
package com.ralterio.meeting.meeting.room.zoom

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralterio.meeting.meeting.room.mode.VideoItemModeInfo

class `MeetingZoomModeActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MeetingZoomModeActivity
        // A missing "video_info" extra leaves videoInfo null; the boolean extras fall back to the
        // fields' current values, false and true.
        substitute.videoInfo = substitute.intent.getSerializableExtra("video_info") as VideoItemModeInfo?
        substitute.isHost = substitute.intent.getBooleanExtra("is_host", substitute.isHost)
        substitute.isFrontCamera = substitute.intent.getBooleanExtra("isFrontCamera", substitute.isFrontCamera)
    }
}
