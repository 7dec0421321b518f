/*
 * Process-wide facade over the MediaService singleton; the holder class creates the one instance
 * when first used. One of the init overloads must run before uploadFile or setUploadListener,
 * which both use mediaService: the Context overload builds the COS client, the other only replaces
 * the upload parameters of an already initialised service.
 */
package com.talreren.media;

import android.content.Context;

import com.talreren.media.service.MediaInitParam;
import com.talreren.media.service.MediaService;

public class MediaFileManagerImpl implements IMediaFileManager {

  public static class SingletonHoler {

    public static MediaFileManagerImpl instance = new MediaFileManagerImpl();

    public static MediaFileManagerImpl getInstance() {
      return instance;
    }
  }

  public static MediaFileManagerImpl getInstance() {
    return SingletonHoler.getInstance();
  }

  public MediaService mediaService;

  private MediaFileManagerImpl() {

  }

  public void init(Context context, MediaInitParam initParam) {
    mediaService = MediaService.getInstance();
    mediaService.init(context, initParam);
  }

  public void init(MediaInitParam initParam) {
    mediaService = MediaService.getInstance();
    mediaService.updateInitParam(initParam);
  }

  public int uploadFile(String fileName) {
    return mediaService.uploadFile(fileName);
  }

  public void setUploadListener(IMediaUploadTaskListener listener) {
    mediaService.setUploadListener(listener);
  }
}
