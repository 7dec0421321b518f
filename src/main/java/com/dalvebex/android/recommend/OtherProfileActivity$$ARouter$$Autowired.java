/*
 * Copies the launch Intent extras into OtherProfileActivity's fields when ARouter injects it,
 * which the activity does in init. For the long and int extras the field's current value is the
 * fallback, so a missing extra leaves the field unchanged.
 */
package com.dalvebex.android.recommend;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherProfileActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherProfileActivity substitute = (OtherProfileActivity)target;
    substitute.userId = substitute.getIntent().getLongExtra("user_id", substitute.userId);
    // getStringExtra returns null when the extra is absent, so userSid and profileJson become null
    // rather than keeping an earlier value.
    substitute.userSid = substitute.getIntent().getStringExtra("user_sid");
    substitute.profileJson = substitute.getIntent().getStringExtra("data");
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
    substitute.anchorId = substitute.getIntent().getLongExtra("anchorId", substitute.anchorId);
  }
}
