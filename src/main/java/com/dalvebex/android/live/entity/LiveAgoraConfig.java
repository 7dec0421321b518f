/*
 * Groups width, height, bitrate, fps and a profile id as plain ints, and returns an empty
 * equality-field array.
 */
package com.dalvebex.android.live.entity;

import com.talreren.network.entity.BaseEntity;

public class LiveAgoraConfig extends BaseEntity {
  public int width;
  public int height;
  public int bitrate;
  public int fps;
  public int profileId;

  @Override public String[] getEqualityFields() {
    return new String[0];
  }
}
