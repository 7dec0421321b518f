/*
 * Screen contract for the end page: shows the loaded EndPageInfo or a load-error state.
 */
package com.dalvebex.android.live.view;

import com.dalvebex.android.live.entity.EndPageInfo;
import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.NotNull;

public interface EndPageView extends BaseView {
    void showEndPageInfo(@NotNull EndPageInfo endPageInfo);

    void showLoadError();
}
