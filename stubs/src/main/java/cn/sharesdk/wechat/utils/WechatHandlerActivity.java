// Stand-in for ShareSDK's WeChat callback activity (MobSDK, not served): the activity WeChat opens, with the two
// hooks for a message that WeChat hands to the app. No WeChat client talks to it here, so nothing calls them.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
