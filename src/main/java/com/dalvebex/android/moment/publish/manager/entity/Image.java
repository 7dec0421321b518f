/*
 * Describes one picture of a pending post; width, height, photoName and pasterId are exposed to
 * Gson, while the local path and upload progress are not.
 */
package com.dalvebex.android.moment.publish.manager.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 发布动态图片实体
 */
public class Image implements Serializable {
    public static final long serialVersionUID = 5978644541240693950L;

    @Expose
    public int width;
    @Expose
    public int height;
    @Expose
    public String photoName;
    @Expose
    public int pasterId;
    public String path;
    public int progress;
}
