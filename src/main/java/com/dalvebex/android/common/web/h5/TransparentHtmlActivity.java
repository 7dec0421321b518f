package com.dalvebex.android.common.web.h5;

import android.graphics.Color;
import android.os.Bundle;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.tencent.smtt.sdk.WebView;
import com.talreren.annotation.BroadcastUtil;

/**
 * A BaseHtmlActivity shown over the previous screen, with a transparent window and WebView
 * background and fade transitions on entry and exit. An error page closes the activity instead of
 * showing an error. When the "extra_type" extra is positive, destruction broadcasts
 * "intercept_task_done" with that value under "type".
 */
public class TransparentHtmlActivity extends BaseHtmlActivity {
    public int extraType = 0;

    @Override
    public WebView createWebView() {
        WebView webView = super.createWebView();
        webView.setBackgroundColor(Color.TRANSPARENT);
        return webView;
    }

    @Override
    public void showErrorPage() {
        finish();
    }

    @Override
    public void finish() {
        super.finish(R.anim.fade_in_200, R.anim.fade_out_200);
    }

    @Override
    public void init() {
        // The fade transition is set before super.init() runs, so it applies to the opening
        // animation.
        overridePendingTransition(R.anim.fade_in_200, R.anim.fade_out_200);
        super.init();
        setBackgroundColor(R.color.transparent);
        extraType = getIntent().getIntExtra("extra_type", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the default of 0 or a negative value, no broadcast is sent.
        if (extraType > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", extraType);
            BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), bundle, "intercept_task_done");
        }
    }
}
