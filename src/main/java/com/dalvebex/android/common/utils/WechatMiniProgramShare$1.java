package com.dalvebex.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.talreren.lib.image.loader.target.BitmapTarget;

/**
 * Setup target to load thumbData
 */
class WechatMiniProgramShare$1 extends BitmapTarget {
    String webpageUrl, userName, path, title, description;
    Context context;
    WechatMiniProgramShare share;

    @Override
    public void onResourceReady(Bitmap bitmap) {
        if (bitmap != null) {
            share.shareMiniProgram(webpageUrl, userName, path, title, description,
                    share.compressBitmap(bitmap, false));
        } else {
            // A null bitmap falls back to the launcher icon thumbnail, so the share still goes
            // out.
            share.shareMiniProgram(webpageUrl, userName, path, title, description,
                    WechatMiniProgramShare.accessDefaultThumbData(share, context));
        }
    }

    @Override
    public void onLoadFailed(Exception e) {
        // Load failure uses the same launcher icon fallback, so the share always proceeds.
        share.shareMiniProgram(webpageUrl, userName, path, title, description,
                WechatMiniProgramShare.accessDefaultThumbData(share, context));
    }
}
