/*
 * Fills IdCardAuthenticationActivity's source from the "source" intent extra, keeping its current
 * value when the extra is absent, after fetching ARouter's SerializationService.
 */
package com.dalvebex.android.mine.auth

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IdCardAuthenticationActivity$$ARouter$$Autowired`: ISyringe {

    var serializationService = null as SerializationService?

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as IdCardAuthenticationActivity
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    }

}
