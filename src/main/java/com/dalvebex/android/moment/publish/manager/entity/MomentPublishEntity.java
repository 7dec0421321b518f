/*
 * Network entity holding one momentID and naming no equality fields.
 */
package com.dalvebex.android.moment.publish.manager.entity;

import com.talreren.network.entity.BaseEntity;

public class MomentPublishEntity extends BaseEntity {
  public long momentID;

  @Override public String[] getEqualityFields() {
    return new String[0];
  }
}
