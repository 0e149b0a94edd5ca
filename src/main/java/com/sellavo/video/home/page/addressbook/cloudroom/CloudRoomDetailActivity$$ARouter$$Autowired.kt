/*
 * Fills CloudRoomDetailActivity's roomInfo during ARouter injection: inject first fetches the
 * SerializationService, then reads the serializable "cloud_room_info" extra from the activity's
 * intent into the field.
 */
package com.sellavo.video.home.page.addressbook.cloudroom

import cn.meldenia.netprotocol.basicDataStructure.JNIConferenceRoom
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CloudRoomDetailActivity$$ARouter$$Autowired` : ISyringe{

    @JvmField
    var serializationService:SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val activity: CloudRoomDetailActivity = `object` as CloudRoomDetailActivity
        // The nullable cast leaves roomInfo null when the extra is absent instead of throwing.
        activity.roomInfo = activity.intent.getSerializableExtra("cloud_room_info") as JNIConferenceRoom?
    }
}
