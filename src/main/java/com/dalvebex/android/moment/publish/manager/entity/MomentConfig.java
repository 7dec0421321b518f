/*
 * Models one post waiting to be published: text, topic, mentioned users and media, where type
 * decides which media counts, with 2 meaning photos, 3 video and 4 audio in the checks below. The
 * media getters return null when type does not match, and hasMissingFiles checks local files for
 * that media and may reset currentStep to 0 as it goes. Equality and hashing use configID alone.
 */
package com.dalvebex.android.moment.publish.manager.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表一条待发布动态
 */
public class MomentConfig implements Serializable {
  public static final long serialVersionUID = 6127936300175002865L;
  public long configID;
  public long momentID;
  @Expose public String content = "";
  @Expose public long topicID = 0;
  @Expose public String atUsers;
  @Expose public ArrayList<Image> photos = new ArrayList<>();
  @Expose public ShortVideoIssueConfig shortVideo;
  @Expose public AudioConfig audio;
  public String topicName;
  public int source;
  public int totalProgress;

  public int type = 0; // 动态类型
  // 当前发布步骤,0为从头开始
  public int currentStep = 0;

  public String getAudioPath() {
    if (type != 4) {
      return null;
    }
    return audio != null ? audio.audioPath : null;
  }

  /**
   * Ignores type and copies each image's path in order, nulls included; an empty photos list gives
   * an empty list.
   */
  public List<String> getPhotoPaths() {
    ArrayList<String> list = new ArrayList<>();
    for (Image image : photos) {
      list.add(image.path);
    }
    return list;
  }

  public String getVideoPath() {
    if (type != 3) {
      return null;
    }
    return shortVideo != null ? shortVideo.videoPath : null;
  }

  /**
   * 检查本地文件是否缺失
   *
   * @return true为缺失
   */
  public boolean hasMissingFiles() {
    // Returns true at the first image whose file is absent; each image needs a non-null path here,
    // since new File(null) throws.
    if (type == 2 && !photos.isEmpty()) {
      for (Image image : photos) {
        File file = new File(image.path);
        if (!file.exists()) {
          return true;
        }
      }
    } else if (type == 3 && shortVideo != null) {
      // An empty video name resets currentStep to 0 so publishing starts from its first step, yet
      // the file check below still runs and decides the result.
      if (TextUtils.isEmpty(shortVideo.videoName)) {
        // 当前动态属于视频动态,但是视频名称为空
        currentStep = 0;
      }
      if (TextUtils.isEmpty(shortVideo.videoPath)) {
        // 当前动态属于视频动态,但是视频路径不存在
        return true;
      }
      File file = new File(shortVideo.videoPath);
      return !file.exists();
    } else if (type == 4 && audio != null) {
      // 当前动态属于音频动态,但是音频文件名称为空
      if (TextUtils.isEmpty(audio.audioName)) {
      currentStep = 0;
      }
      // 当前动态属于音频动态,但是音频文件路径不存在
      if (TextUtils.isEmpty(audio.audioPath)) {
        return true;
      }
      File file = new File(audio.audioPath);
      return !file.exists();
    }
    // Any other type, or a type whose media object is null or photos list empty, counts as nothing
    // missing.
    return false;
  }

  @Override
  public boolean equals(Object o) {
    // Two configs with the same configID are equal whatever their content, and hashCode hashes the
    // same id so the two stay consistent.
    if (o instanceof MomentConfig) {
      return configID == ((MomentConfig) o).configID;
    }
    return super.equals(o);
  }

  @Override
  public int hashCode() {
    return Long.valueOf(configID).hashCode();
  }
}
