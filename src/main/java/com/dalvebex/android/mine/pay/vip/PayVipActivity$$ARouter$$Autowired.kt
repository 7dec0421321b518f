/*
 * Injects routing arguments into a PayVipActivity: ARouter passes the activity to inject, which
 * casts it and sets its source field from the launching intent.
 */
package com.dalvebex.android.mine.pay.vip

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PayVipActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: PayVipActivity = `object` as PayVipActivity
        // The field's current value is the default, so without a "source" extra it keeps -1 unless
        // it was set earlier.
        substitute.source = substitute.getIntent().getIntExtra("source", substitute.source)
    }
}
