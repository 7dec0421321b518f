/*
 * Carries a user id and a nickname; the no-arg constructor leaves nickname as an empty string, and
 * the two-arg one sets both fields.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class CoupleInfoEntity extends BaseEntity {
  public String nickname = "";
  public long userId;

  public CoupleInfoEntity() {

  }

  public CoupleInfoEntity(long userId, String nickname) {
    this.userId = userId;
    this.nickname = nickname;
  }

  @Override
  public String[] getEqualityFields() {
    return null;
  }
}
