/*
 * Pairs maxCharmAngelId with maxCharmAngelNickname; the no-arg constructor leaves them at 0 and
 * null, and the other sets both. Equality fields are null.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class GuardAngelInfoEntity extends BaseEntity {
  public long maxCharmAngelId;
  public String maxCharmAngelNickname;

  public GuardAngelInfoEntity() {

  }

  public GuardAngelInfoEntity(long maxCharmAngelId, String maxCharmAngelNickname) {
    this.maxCharmAngelId = maxCharmAngelId;
    this.maxCharmAngelNickname = maxCharmAngelNickname;
  }

  @Override
  public String[] getEqualityFields() {
    return null;
  }
}
