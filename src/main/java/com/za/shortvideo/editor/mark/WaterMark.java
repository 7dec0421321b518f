package com.za.shortvideo.editor.mark;

/**
 * 视频水印：要画到视频上的图片（文件路径）。
 */
public class WaterMark {
    public String imagePath;
}
