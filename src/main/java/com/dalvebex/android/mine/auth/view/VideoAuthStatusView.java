/*
 * Callbacks for a view with loading support that shows the video authentication status, or an
 * error state when it can't be fetched.
 */
package com.dalvebex.android.mine.auth.view;

import com.dalvebex.android.mine.auth.entity.VideoAuthStatusEntity;
import com.talreren.base.frame.view.ILoadingView;

import org.jetbrains.annotations.NotNull;

public interface VideoAuthStatusView extends ILoadingView {
    void showVideoAuthStatus(@NotNull VideoAuthStatusEntity videoAuthStatusEntity);

    void showVideoAuthError();

}
