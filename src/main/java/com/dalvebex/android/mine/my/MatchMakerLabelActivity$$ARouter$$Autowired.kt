/*
 * Fills MatchMakerLabelActivity fields for ARouter: inject looks up the SerializationService,
 * casts the target to that activity, and reads userId from the "userId" long extra, keeping the
 * current value when the extra is absent.
 */
package com.dalvebex.android.mine.my

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MatchMakerLabelActivity$$ARouter$$Autowired` : ISyringe {

	var serializationService: SerializationService? = null

	override fun inject(target: Any) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute = target as MatchMakerLabelActivity

		substitute.userId = substitute.intent.getLongExtra("userId", substitute.userId)
	}
}
