// Stand-in for com.tencent.cos.model.PutObjectRequest of the Tencent COS v4 Android SDK (not
// served): the settings of one upload.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
    public String srcPath;
    public String insertOnly;
    public String sign;
    public boolean sliceFlag;
    public int sliceSize;
    public String sha;
    public IUploadTaskListener listener;

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSliceFlag(boolean sliceFlag) {
        this.sliceFlag = sliceFlag;
    }

    public void setSlice_size(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }
}
