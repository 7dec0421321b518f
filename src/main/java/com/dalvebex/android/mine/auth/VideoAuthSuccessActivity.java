/*
 * Shows a static screen from a fixed layout; it looks up no views and binds no listeners. init
 * turns off the transition animation, and initViewData sets the title, the title bar's bottom line
 * and the background colour.
 */
package com.dalvebex.android.mine.auth;

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.mine.R;

public final class VideoAuthSuccessActivity extends BaseWhiteTitleActivity {
    @Override
    public int getLayoutId() {
        return R.layout.video_auth_success_activity;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void init() {
        super.init();
        overridePendingTransition(0, 0);
    }

    @Override
    public void initViewData() {
        setTitle(getString(R.string.video_identify));
        showTitleBarBottomLine();
        setBackgroundColor(R.color.color_f4f4f4);
    }
}
