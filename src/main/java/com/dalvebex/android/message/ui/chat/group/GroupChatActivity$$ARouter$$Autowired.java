/*
 * Copies the GroupChatActivity's launch values from its intent: the strings under "group_id",
 * "name" and "introduction", and the int under "source". If the int extra is missing, source keeps
 * the value the field already held.
 */
package com.dalvebex.android.message.ui.chat.group;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupChatActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupChatActivity substitute = (GroupChatActivity)target;
    substitute.groupId = substitute.getIntent().getStringExtra("group_id");
    substitute.groupName = substitute.getIntent().getStringExtra("name");
    substitute.introduction = substitute.getIntent().getStringExtra("introduction");
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);

  }
}
