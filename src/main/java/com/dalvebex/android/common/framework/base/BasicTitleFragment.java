/*
 * Fragment base that builds a title bar for the host activity in onCreate. The bar gets a white
 * background and dark, fake-bold title text, and then its style is updated.
 */
package com.dalvebex.android.common.framework.base;

import android.os.Bundle;

import com.dalvebex.android.common.R;
import com.talreren.base.widget.BaseTitleBar;

public abstract class BasicTitleFragment extends BasicFragment {

    public BaseTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar is built for the attached host here, before it is styled.
        titleBar = new BaseTitleBar(getHostActivity());
        titleBar.setTitleBarBackgroundColor(R.color.white);
        titleBar.setTitleTextColor(R.color.color_333333);
        titleBar.getTitleTv().getPaint().setFakeBoldText(true);
        // This is called after all the setters, so the update includes the colors and bold text
        // set above.
        titleBar.updateStyle();
    }
}
