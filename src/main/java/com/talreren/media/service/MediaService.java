/*
 * Wraps the Tencent COS client for uploading files. init stores the parameters and builds the
 * COSClient that uploadFile needs; uploadFile turns the stored MediaInitParam into a
 * PutObjectRequest, starts it asynchronously and returns its request id. The inner
 * UploadTaskListener adapts COS callbacks to IMediaUploadTaskListener, turning each COSRequest
 * into a RequestTask with the same id. setUploadListener must come before uploadFile, because each
 * request keeps the adapter present when it was built and setUploadListener replaces the adapter
 * rather than changing it.
 */
package com.talreren.media.service;

import android.content.Context;

import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.tencent.cos.utils.SHA1Utils;
import com.talreren.media.IMediaUploadTaskListener;
import com.talreren.media.Reponse;
import com.talreren.media.RequestTask;

public class MediaService {

  public static MediaService instance;
  /**
   * Zero-length array used only as the lock in getInstance.
   */
  public static final byte[] lock = new byte[0];

  public static MediaService getInstance() {
    if (instance == null) {
      // The second null check, inside the lock, stops two threads that both saw null from each
      // creating an instance.
      synchronized (lock) {
        if (instance == null) {
          instance = new MediaService();
        }
      }
    }
    return instance;
  }

  public COSClient cosClient;
  public COSConfig cosConfig;
  public UploadTaskListener uploadListener;
  public MediaInitParam initParam;

  public void init(Context context, MediaInitParam initParam) {
    synchronized (this) {
      this.initParam = initParam;
      //创建COSClient对象
      cosConfig = new COSConfig();
      cosConfig.setEndPoint(this.initParam.endPoint);
      cosClient = new COSClient(context, this.initParam.appId, cosConfig, this.initParam.peerId);
    }
  }

  /**
   * Null is ignored. endPoint, appId and peerId are read only in init, so changing them here does
   * not rebuild the client, while bucket, cosPath, sign, slice and overwrite settings apply to the
   * next uploadFile.
   */
  public void updateInitParam(MediaInitParam initParam) {
    if (initParam != null) {
      this.initParam = initParam;
    }
  }

  public void setUploadListener(IMediaUploadTaskListener listener) {
    uploadListener = new UploadTaskListener(listener);
  }

  public int uploadFile(String fileName) {
    PutObjectRequest putObjectRequest = new PutObjectRequest();
    putObjectRequest.setBucket(initParam.bucket); //设置bucket
    putObjectRequest.setCosPath(initParam.cosPath); //设置文件在cos上的路径
    putObjectRequest.setSrcPath(fileName);//设置要上传文件的路径
    // overwrite true sends "0" and false sends "1".
    putObjectRequest.setInsertOnly(initParam.overwrite ? "0" : "1");
    putObjectRequest.setSign(initParam.sign);//设置校验信息 用来鉴权
    putObjectRequest.setSliceFlag(initParam.sliceFlag);//设置分片上传标志,true表示分片,false不分片
    putObjectRequest.setSlice_size(initParam.sliceSize);
    // The file digest is computed on the calling thread before putObjectAsyn hands the request
    // off.
    putObjectRequest.setSha(SHA1Utils.getFileSha1(fileName));
    putObjectRequest.setListener(uploadListener);
    cosClient.putObjectAsyn(putObjectRequest);
    return putObjectRequest.getRequestId();
  }

  public final RequestTask createRequestTask(COSRequest request) {
    RequestTask requestTask = new RequestTask();
    request.getAppid();
    request.getBucket();
    request.getCosPath();
    requestTask.requestId = request.getRequestId();
    return requestTask;
  }

  public class UploadTaskListener implements IUploadTaskListener {

    public IMediaUploadTaskListener listener = null;

    public UploadTaskListener(IMediaUploadTaskListener listener) {
      this.listener = listener;
    }

    @Override
    public void onProgress(COSRequest request, long uploadSize, long totalSize) {
      RequestTask requestTask = createRequestTask(request);
      listener.onProgress(requestTask, uploadSize, totalSize);
    }

    @Override
    public void onSuccess(COSRequest request, COSResult result) {
      // The cast expects COS to report this put with a PutObjectResult; any other result type
      // would throw ClassCastException.
      PutObjectResult uploadResult = (PutObjectResult) result;
      StringBuilder sb = new StringBuilder();
      sb.append("" + uploadResult.code + "; msg =" + uploadResult.msg + "\n");
      sb.append(" access_url= " + uploadResult.access_url
          == null ? "null" : uploadResult.access_url + "\n");
      sb.append(" source_url= " + uploadResult.source_url
          == null ? "null" : uploadResult.source_url + "\n");
      sb.append("" + uploadResult.vid
          != null ? uploadResult.vid : "null");
      Reponse reponse = new Reponse();
      // Only access_url and vid reach the listener.
      reponse.accessUrl = uploadResult.access_url;
      reponse.vid = uploadResult.vid;
      RequestTask requestTask = createRequestTask(request);
      listener.onSuccess(requestTask, reponse);
    }

    @Override
    public void onFailed(COSRequest request, COSResult result) {
      StringBuilder sb = new StringBuilder();
      // Failure text example: code 5 and msg "timeout" give "5; msg =timeout".
      sb.append("" + result.code + "; msg =" + result.msg);
      RequestTask requestTask = createRequestTask(request);
      listener.onFailed(requestTask, sb.toString());
    }

    @Override
    public void onCancel(COSRequest request, COSResult result) {
      RequestTask requestTask = createRequestTask(request);
      listener.onCancel(requestTask);
      StringBuilder sb = new StringBuilder();
      sb.append("" + result.code + "; msg =" + result.msg);
    }
  }
}
