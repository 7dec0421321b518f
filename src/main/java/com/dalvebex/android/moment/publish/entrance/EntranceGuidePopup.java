/*
 * Shows a guide popup built from the moment_entrance_guide_popup layout, sized by DpKtKt.getDp164
 * for width and DpKtKt.getDp28 for height, and set non-focusable in initViews; all other behaviour
 * comes from BasePopupWindow.
 */
package com.dalvebex.android.moment.publish.entrance;

import android.app.Activity;

import com.dalvebex.android.common.utils.ext.DpKtKt;
import com.dalvebex.android.common.widget.base.BasePopupWindow;
import com.dalvebex.android.moment.R;

import org.jetbrains.annotations.Nullable;

public final class EntranceGuidePopup extends BasePopupWindow {

    public EntranceGuidePopup(@Nullable Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_entrance_guide_popup;
    }

    @Override
    public void initViews() {
        setFocusable(false);
    }


    @Override
    public int getPopupHeight() {
        return DpKtKt.getDp28();
    }

    @Override
    public int getPopupWidth() {
        return DpKtKt.getDp164();
    }
}
