/*
 * ARouter injector for TopicSelectActivity: it looks up the serialization service and copies the
 * "topicId" long extra into the activity.
 */
package com.dalvebex.android.moment.topic;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TopicSelectActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicSelectActivity substitute = (TopicSelectActivity)target;
    // The current field value is the default, so a missing extra leaves topicId at 0.
    substitute.topicId = substitute.getIntent().getLongExtra("topicId", substitute.topicId);
  }
}
