/*
 * Extends the base room info with a recommend-mic entry, a room config, the shared Ext cost data,
 * group fields and display flags.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;
import com.dalvebex.android.live.hn_room.dialog.recommend_mic.RecommendMicInfoEntity;

import java.util.List;

public class LiveInitInfoEntity extends LiveInitBaseInfoEntity {
  public RecommendMicInfoEntity recommendInfo;
  /**
   * An int, not a boolean: only the value 1 is documented as showing the button.
   */
  public int showEvaluationButton; //是否显示免费待测按钮 1 显示
  public RoomConfig roomConfig;
  public LiveInitBaseInfoEntity.Ext ext;

  public List<BaseUserInfoEntity> groupTopUsers;

  public long groupId;
  public String groupName;
  public boolean groupAnchor;//是否是铁粉房房主，直播类型还是铁粉房
  public int trainSignSecs;
  public boolean showLikeAnchorIcon; //是否显示关注主播按钮

  /**
   * Has no members.
   */
  public static class LikeBtnState {
  }

  @Override
  public String[] getEqualityFields() {
    return null;
  }
}
