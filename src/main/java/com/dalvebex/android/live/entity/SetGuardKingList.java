/*
 * Bundles a nullable list of SetGuardKingEntity, a conditions string array and a tip; each getter
 * returns its field as is, so the array is shared rather than copied.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SetGuardKingList extends BaseEntity {

  @Nullable
  public List<SetGuardKingEntity> list;

  @Nullable
  public String[] conditions;

  @Nullable
  public String tip;

  @Nullable
  public final String[] getConditions() {
    return this.conditions;
  }

  @Nullable
  public final List<SetGuardKingEntity> getList() {
    return this.list;
  }

  @Nullable
  public final String getTip() {
    return this.tip;
  }

  @Nullable
  @Override
  public String[] getEqualityFields() {
    return null;
  }
}
