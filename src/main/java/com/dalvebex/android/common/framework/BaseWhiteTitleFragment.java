package com.dalvebex.android.common.framework;

import com.gyf.immersionbar.ImmersionBar;
import com.talreren.base.frame.fragment.BaseTitleFragment;

public abstract class BaseWhiteTitleFragment extends BaseTitleFragment {

    private ImmersionBar immersionBar;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus clearing the field means a repeated onDestroy skips destroy().
        if (immersionBar != null) {
            ImmersionBar.destroy(this);
            immersionBar = null;
        }
    }
}
