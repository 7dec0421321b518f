/*
 * Callback reporting either ready image info, built from a width and height, or a load failure.
 */
package com.talreren.lib.image.loader.base;

public interface ImageLoaderWithInfoListener {

    void onImageInfoReady(ImageInfo imageInfo);

    /**
     * 图片加载失败回调
     */
    void onLoadFailed(Exception e);


    class ImageInfo {
        public ImageInfo(int width, int height) {
        }
    }
}
