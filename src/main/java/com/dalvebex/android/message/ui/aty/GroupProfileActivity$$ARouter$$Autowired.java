/*
 * Copies the launching Intent's "group_id" and "source" extras into a GroupProfileActivity's
 * fields when ARouter injects it. source keeps its current value when the extra is absent.
 */
package com.dalvebex.android.message.ui.aty;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupProfileActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any target that is not a GroupProfileActivity.
    GroupProfileActivity substitute = (GroupProfileActivity)target;
    substitute.groupId = substitute.getIntent().getStringExtra("group_id");
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
  }
}
