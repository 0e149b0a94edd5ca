/*
 * On ARouter injection, copies the current_tab and meeting_ruid intent extras into
 * MeetingDetailActivity and also looks up SerializationService, which these two string fields do
 * not use.
 */
package com.sellavo.video.meeting.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MeetingDetailActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MeetingDetailActivity
        substitute.currentTab = substitute.intent.getStringExtra("current_tab")
        substitute.meetingRuid = substitute.intent.getStringExtra("meeting_ruid")
    }
}
