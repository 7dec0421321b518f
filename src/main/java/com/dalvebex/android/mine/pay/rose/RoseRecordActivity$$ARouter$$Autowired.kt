/*
 * Fills RoseRecordActivity's source field from the launching intent's "source" int extra, keeping
 * its current value when the extra is absent, after first fetching ARouter's SerializationService.
 */
package com.dalvebex.android.mine.pay.rose

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RoseRecordActivity$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    target as RoseRecordActivity
    target.source = target.intent.getIntExtra("source", target.source)
  }
}
