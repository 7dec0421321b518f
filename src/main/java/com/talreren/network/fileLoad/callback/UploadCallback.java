package com.talreren.network.fileLoad.callback;

import com.talreren.network.Callback;

/**
 * 上传文件回调: the callback of a request that uploads files; it is run like any other request.
 */
public abstract class UploadCallback<T> extends Callback<T> {
}
