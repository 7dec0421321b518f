/*
 * Groups the two free-trial values below as plain ints and returns an empty array for equality
 * fields.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class FreeTasteEntity extends BaseEntity {
  // 免费体验倒计时(秒)
  public int freeTasteDuration;
  // 0:没有免费机会， 1：有免费机会
  public int freeTasteNum;

  @Override public String[] getEqualityFields() {
    return new String[0];
  }
}
