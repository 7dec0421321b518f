/*
 * Adds a rose count, with a getter, to the base user info.
 */
package com.dalvebex.android.live.entity;

import com.dalvebex.android.common.entity.BaseUserInfoEntity;

public final class SetGuardKingEntity extends BaseUserInfoEntity {
  public int roseCount;

  public final int getRoseCount() {
    return this.roseCount;
  }
}
