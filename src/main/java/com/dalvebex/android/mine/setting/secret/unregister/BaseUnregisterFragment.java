/*
 * Base fragment for the unregister screens. It adds a divider and a black back button whose click
 * goes through onBackClicked, which subclasses can override and which calls addToActivity by
 * default. Visibility changes are ignored, and viewCache is cleared each time the view is
 * destroyed.
 */
package com.dalvebex.android.mine.setting.secret.unregister;

import android.view.View;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.BaseWhiteTabFragment;

import java.util.HashMap;

/**
 * 注销页面的基类
 */
public abstract class BaseUnregisterFragment extends BaseWhiteTabFragment {
    @Override
    public void initViews() {
        super.initViews();
        addDividerLine();
        getTitleBar().setLeftButton(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onBackClicked();
            }
        });
    }

    public void onBackClicked() {
        addToActivity();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        //ignore
    }

    public HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
