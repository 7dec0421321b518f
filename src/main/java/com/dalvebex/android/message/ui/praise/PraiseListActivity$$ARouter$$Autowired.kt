/*
 * Copies the "is_initiative" boolean extra from a PraiseListActivity's launch intent into its
 * isInitiative field, implementing ARouter's ISyringe contract for @Autowired fields.
 */
package com.dalvebex.android.message.ui.praise

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PraiseListActivity$$ARouter$$Autowired`:ISyringe {
    var serializationService:SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        `object` as PraiseListActivity
        // The field's current value is the default, so isInitiative stays true when the intent has
        // no such extra.
        `object`.isInitiative = `object`.intent.getBooleanExtra("is_initiative", `object`.isInitiative)
    }
}
