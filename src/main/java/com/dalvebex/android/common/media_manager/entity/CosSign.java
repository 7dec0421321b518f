/*
 * Holds the upload signing data a server response carries: two signature forms, storage account
 * and location fields, and a list of names.
 */
package com.dalvebex.android.common.media_manager.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

import java.util.ArrayList;

/**
 * 表述:  上传文件使用的签名实体
 */
public class CosSign extends ZAResponse.Data {

    public String sign;            // 带文件路径的签名
    public String singleSign;      // 不带文件路径的签名
    public String appID;
    public String bucket;
    public String directory;
    public String domain;
    public String region;
    public ArrayList<String> nameList;
}
