package com.dalvebex.android.mine.profile

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyProfileEditActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if passed anything other than this activity.
        val substitute: MyProfileEditActivity = `object` as MyProfileEditActivity
        // Keeps the current value, 0, when the extra is absent.
        substitute.source = substitute.intent.getIntExtra("source", substitute.source)
    }
}
