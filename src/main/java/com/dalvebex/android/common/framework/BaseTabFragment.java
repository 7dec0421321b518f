/*
 * Base for tab pages that have a title bar. initViews gives the bar a white background and a bold
 * dark title, and helpers add a divider line and show toasts. Empty hooks let subclasses react to
 * tab selection, page changes and first display.
 */
package com.dalvebex.android.common.framework;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.talreren.base.frame.fragment.BaseTitleFragment;
import com.talreren.base.util.ToastUtils;

public abstract class BaseTabFragment extends BaseTitleFragment {

	/**
	 * Overrides must call super so that the title bar styling is applied.
	 */
	@CallSuper
	@Override
    public void initViews() {
        getTitleBar().setTitleBarBackgroundColor(R.color.white);
        getTitleBar().setTitleTextColor(R.color.color_333333);
        getTitleBar().getTitleTv().getPaint().setFakeBoldText(true);
        getTitleBar().updateTitleBar();
    }

    public void addDividerLine() {
        View view = new View(getContext());
        view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
        // Full width, one dimension-resource pixel tall, and pinned to the bottom of the bar; each
        // call adds another line.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.dimen_1px));
        layoutParams.gravity = Gravity.BOTTOM;
        getTitleBar().addView(view, layoutParams);
    }

    public void showToastRes(@StringRes int tips) {
        showToast(getString(tips));
    }

    public void showToast(String tips) {
	    // Null or empty text shows nothing.
	    if(!TextUtils.isEmpty(tips)) {
            ToastUtils.showToast(getContext(), tips);
        }
	}

	/**
	 * The only hook that subclasses must implement; the others default to doing nothing.
	 */
	public abstract void onVisibilityChanged(boolean visibility);

    public void onTabSelected(int currentNavigatePosition) {
    }

    public void onPageChange(int preNavigatePosition, int currentNavigatePosition) {
    }

	public void onFirstVisible(){

	}

}
