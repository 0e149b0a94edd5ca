/*
 * Fills the activity's roomDesc from the launching intent's "room_desc" string extra, after first
 * looking up ARouter's serialization service.
 */
package com.ralterio.meeting.meeting.reservation.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name
public class `InputDetailsActivity$$ARouter$$Autowired` : ISyringe {
  var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject receives anything other than an InputDetailsActivity.
    val substitute = target as InputDetailsActivity
    substitute.roomDesc = substitute.getIntent().getStringExtra("room_desc")
  }
}
