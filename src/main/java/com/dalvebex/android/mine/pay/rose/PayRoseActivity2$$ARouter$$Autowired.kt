/*
 * Fills PayRoseActivity2's source field from the launch intent's "source" int extra when the
 * activity calls ARouter's inject.
 */
package com.dalvebex.android.mine.pay.rose

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PayRoseActivity2$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as PayRoseActivity2
        // The field's current value, -1 unless changed, is kept when the intent has no "source"
        // extra.
        target.source = target.intent.getIntExtra("source", target.source)

    }
}
