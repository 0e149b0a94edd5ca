/*
 * Copies the "verify_code" extra from SetNewPwdActivity's launching intent into its verifyCode
 * field, after fetching the SerializationService through ARouter. inject casts its argument, so it
 * only accepts a SetNewPwdActivity.
 */
package com.ralterio.meeting.login.newpwd

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `SetNewPwdActivity$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(`object`: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as SetNewPwdActivity
    substitute.verifyCode = substitute.intent.getStringExtra("verify_code")
  }
}
