/*
 * Copies the launching intent's "source" int and "extra_source" serializable extras into a
 * PayRoseActivity's fields; a missing "source" keeps the current value (-1 by default), and a
 * missing "extra_source" sets extraSource to null.
 */
package com.dalvebex.android.mine.pay.rose

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.pay.PayExtSource

class `PayRoseActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PayRoseActivity
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
        substitute.extraSource =
            substitute.intent.getSerializableExtra("extra_source") as PayExtSource?
    }
}
