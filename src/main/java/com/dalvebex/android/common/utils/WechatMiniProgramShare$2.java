package com.dalvebex.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.talreren.lib.image.loader.target.BitmapTarget;

/**
 * Setup target to load thumbData
 */
class WechatMiniProgramShare$2 extends BitmapTarget {
    Context context;
    WechatMiniProgramShare share;

    @Override
    public void onResourceReady(Bitmap bitmap) {
        if (bitmap != null) {
            WechatMiniProgramShare.accessShareImage(share, bitmap);
        } else {
            // A null bitmap is replaced with the launcher icon, so an image is always shared.
            bitmap = share.loadDefaultBitmap(context);
            WechatMiniProgramShare.accessShareImage(share, bitmap);
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        // Load failure shares the launcher icon instead of dropping the share.
        Bitmap bitmap = share.loadDefaultBitmap(context);
        WechatMiniProgramShare.accessShareImage(share, bitmap);
    }
}
