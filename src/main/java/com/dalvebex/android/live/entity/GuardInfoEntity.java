/*
 * Carries the maxKing id, style, nickname and avatar, plus a guard avatar; equality fields are
 * null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class GuardInfoEntity extends BaseEntity {
  public long maxKingId;
  public int maxKingStyle;
  public String maxKingNickname = "";
  public String maxKingAvatar;
  public String guardAvatar = "";

  public GuardInfoEntity() {

  }

  /**
   * Sets only the id, nickname and avatar: maxKingStyle stays 0 and guardAvatar keeps its
   * empty-string default.
   */
  public GuardInfoEntity(long maxKingId, String maxKingNickname, String maxKingAvatar) {
    this.maxKingId = maxKingId;
    this.maxKingNickname = maxKingNickname;
    this.maxKingAvatar = maxKingAvatar;
  }

  @Override
  public String[] getEqualityFields() {
    return null;
  }
}
