package com.dalvebex.android.moment.topic;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.moment.entity.TopicEntity;

/**
 * Copies intent extras into TopicDetailActivity fields when ARouter inject runs on it.
 */
public class TopicDetailActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TopicDetailActivity substitute = (TopicDetailActivity)target;
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
    substitute.topicEntity = (TopicEntity) substitute.getIntent().getSerializableExtra("topic_entity");
    substitute.topicId = substitute.getIntent().getLongExtra("topicId", substitute.topicId);
  }
}
