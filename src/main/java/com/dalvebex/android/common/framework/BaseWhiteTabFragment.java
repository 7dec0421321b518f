/*
 * Tab fragment base that also turns on dark status bar icons through ImmersionBar, and keeps that
 * helper until the fragment is destroyed.
 */
package com.dalvebex.android.common.framework;

import androidx.annotation.CallSuper;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.R;

public abstract class BaseWhiteTabFragment extends BaseTabFragment {

	public ImmersionBar immersionBar;

    @CallSuper
    @Override
    public void initViews() {
        super.initViews();
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).init();
        // Repeats the base styling after the status bar setup.
        getTitleBar().setTitleBarBackgroundColor(R.color.white);
        getTitleBar().setTitleTextColor(R.color.color_333333);
        getTitleBar().getTitleTv().getPaint().setFakeBoldText(true);
        getTitleBar().updateTitleBar();
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            // Drops the reference so the helper no longer points at a destroyed fragment.
            immersionBar = null;
        }
    }
}
