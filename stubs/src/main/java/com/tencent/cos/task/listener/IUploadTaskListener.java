// Stand-in for com.tencent.cos.task.listener.IUploadTaskListener of the Tencent COS v4 Android
// SDK (not served).
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onProgress(COSRequest request, long uploadSize, long totalSize);

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onCancel(COSRequest request, COSResult result);
}
