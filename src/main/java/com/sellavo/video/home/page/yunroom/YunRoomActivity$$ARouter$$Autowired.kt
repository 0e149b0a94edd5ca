/*
 * Copies the "fromType", "orgId" and "orgName" intent extras into the YunRoomActivity passed to
 * inject. The two Int fields keep their current values when an extra is missing, while orgName
 * takes whatever getStringExtra returns.
 */
package com.sellavo.video.home.page.yunroom

import b.b.a.a.b.a

open class `YunRoomActivity$$ARouter$$Autowired`: com.alibaba.android.arouter.facade.template.ISyringe {
  @JvmField
  var serializationService:com.alibaba.android.arouter.facade.service.SerializationService ? = null;
  override fun inject(target: Any ) {
    serializationService = a.a().a(com.alibaba.android.arouter.facade.service.SerializationService::class.java);
    var substitute = target as com.sellavo.video.home.page.yunroom.YunRoomActivity;
    substitute.fromType = substitute.getIntent().getIntExtra("fromType", substitute.fromType)
    substitute.orgId = substitute.getIntent().getIntExtra("orgId", substitute.orgId)
    substitute.orgName = substitute.getIntent().getStringExtra("orgName")
  }
}
