/*
 * Describes the video of a pending post: cosVID, videoName and size are exposed to Gson, while the
 * local videoPath and snapshot name stay local. Only videoName and videoPath are offered as
 * equality fields.
 */
package com.dalvebex.android.moment.publish.manager.entity;

import com.google.gson.annotations.Expose;
import com.talreren.network.entity.BaseEntity;

public class ShortVideoIssueConfig extends BaseEntity {
  public static final long serialVersionUID = 7205493481824031930L;

  @Expose public String cosVID;
  @Expose public String videoName;
  @Expose public int width;
  @Expose public int height;

  public String videoPath;
  public String videoSnapShotName;

  @Override public String[] getEqualityFields() {
    return new String[] { videoName, videoPath };
  }
}
