/*
 * Fills a MomentDetailActivity's launch fields from its Intent extras: the moment and user ids, an
 * optional JSON moment, the comment-icon flag and the starting tab.
 */
package com.dalvebex.android.moment.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MomentDetailActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MomentDetailActivity substitute = (MomentDetailActivity)target;
    // If a numeric or boolean extra is missing, the field keeps its current value, so
    // initialTabIndex stays 1. A missing "data" string leaves jsonData null.
    substitute.momentId = substitute.getIntent().getLongExtra("moment_id", substitute.momentId);
    substitute.userId = substitute.getIntent().getLongExtra("user_id", substitute.userId);
    substitute.jsonData = substitute.getIntent().getStringExtra("data");
    substitute.clickCommentIcon = substitute.getIntent().getBooleanExtra("moment_is_click_comment_icon", substitute.clickCommentIcon);
    substitute.initialTabIndex = substitute.getIntent().getIntExtra("type", substitute.initialTabIndex);
  }
}
