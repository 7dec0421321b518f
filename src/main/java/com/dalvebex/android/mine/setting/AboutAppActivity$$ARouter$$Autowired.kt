/*
 * Reads the "source" int extra from the launching intent into an AboutAppActivity's source field,
 * after first looking up ARouter's SerializationService.
 */
package com.dalvebex.android.mine.setting

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 *
 * ARouter 依赖注入类
 */
class `AboutAppActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AboutAppActivity
        // getIntExtra falls back to the field's current value, so a missing extra leaves source at
        // its initial 0.
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    }
}
