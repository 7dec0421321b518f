/*
 * Sends mini program cards or images to the WeChat timeline through one IWXAPI created when the
 * SINGLETON holder builds its instance. Image loading runs first through the two BitmapTarget
 * classes: a loaded bitmap is used as is, while a null bitmap or a failed load falls back to the
 * launcher icon. MiniProgramThumbTarget turns the bitmap into PNG bytes for the card thumbnail,
 * while ShareImageTarget hands the bitmap itself to shareImage. Send errors are caught and shown
 * as a toast rather than thrown.
 */
package com.dalvebex.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.base.util.ToastUtils;
import com.talreren.lib.image.loader.target.BitmapTarget;

import java.io.ByteArrayOutputStream;

/**
 * 分享小程序或图片到微信
 */
public class WechatMiniProgramShare {

    /**
     * Static but assigned by the constructor, so it is only ready once the holder has created its
     * instance.
     */
    private static IWXAPI wxApi;

    // 供同包的图片加载回调调用私有方法
    static void accessShareImage(WechatMiniProgramShare share, Bitmap bitmap) {
        share.shareImage(bitmap);
    }

    /**
     * Returns PNG bytes of the launcher icon; the decoded bitmap is recycled after compression.
     */
    static byte[] accessDefaultThumbData(WechatMiniProgramShare share, Context context) {
        return share.getDefaultThumbData(context);
    }

    private WechatMiniProgramShare() {
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), "YOUR_WECHAT_APP_ID");
    }

    private static class SINGLETON {
        /**
         * Set when the holder class is first initialized, which the JVM does once, so only one
         * instance is built.
         */
        static WechatMiniProgramShare INSTANCE = new WechatMiniProgramShare();
    }

    private byte[] getDefaultThumbData(Context context) {
        Bitmap bitmap = loadDefaultBitmap(context);
        // Passes true because the icon bitmap is decoded just for this thumbnail and is not needed
        // afterwards.
        return compressBitmap(bitmap, true);
    }

    final Bitmap loadDefaultBitmap(Context context) {
        // Decoded fresh on every call, so each fallback gets its own bitmap.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }


    final void shareMiniProgram(String webpageUrl, String userName, String path,
            String title, String description, byte[] thumbData) {
        // Any exception while building or sending the request is caught below and reported with a
        // toast.
        try {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = webpageUrl;
            miniProgramObj.userName = userName;
            miniProgramObj.path = path;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;
            msg.thumbData = thumbData;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The prefix plus the millisecond time, e.g. webpage followed by those digits, so
            // requests sent at different times get different ids.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Both share methods target the timeline scene, not a chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.showToast(BaseApplication.getContext(), "分享小程序出问题了，请重新再试");
        }
    }


    // 分享图片
    private void shareImage(Bitmap bmp) {
        try {
            WXImageObject imgObj = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            wxApi.sendReq(req);
        } catch (Exception e) {
            ToastUtils.showToast(BaseApplication.getContext(), "分享小程序出问题了，请重新再试");
        }
    }


    final byte[] compressBitmap(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycled only after compress has read the pixels; callers passing true must not use
            // the bitmap again.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    // 构造唯一标识transaction
    private String buildTransaction(final String type) {
        // E.g. type img at time 123 gives img123; a null type gives just the time digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Setup target to load thumbData
     */
    static class MiniProgramThumbTarget extends BitmapTarget {
        /**
         * Fields are read only inside the callbacks, so they must be filled in before the load
         * completes.
         */
        String webpageUrl, userName, path, title, description;
        Context context;
        WechatMiniProgramShare share;

        @Override
        public void onResourceReady(Bitmap bitmap) {
            if (bitmap != null) {
                // The loaded bitmap is compressed without recycling, since it comes from the
                // loader rather than being decoded here.
                share.shareMiniProgram(webpageUrl, userName, path, title, description,
                        share.compressBitmap(bitmap, false));
            } else {
                // A null bitmap falls back to the launcher icon thumbnail, just like a failed
                // load.
                share.shareMiniProgram(webpageUrl, userName, path, title, description,
                        WechatMiniProgramShare.accessDefaultThumbData(share, context));
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            // The exception is ignored; the share still goes ahead with the default thumbnail.
            share.shareMiniProgram(webpageUrl, userName, path, title, description,
                    WechatMiniProgramShare.accessDefaultThumbData(share, context));
        }
    }

    /**
     * Setup target to load thumbData
     */
    static class ShareImageTarget extends BitmapTarget {
        Context context;
        WechatMiniProgramShare share;

        @Override
        public void onResourceReady(Bitmap bitmap) {
            if (bitmap != null) {
                WechatMiniProgramShare.accessShareImage(share, bitmap);
            } else {
                // The fallback icon is decoded here and passed to shareImage without being
                // recycled.
                bitmap = share.loadDefaultBitmap(context);
                WechatMiniProgramShare.accessShareImage(share, bitmap);
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            // The failure is not reported; the image share proceeds with the launcher icon.
            Bitmap bitmap = share.loadDefaultBitmap(context);
            WechatMiniProgramShare.accessShareImage(share, bitmap);
        }
    }
}
