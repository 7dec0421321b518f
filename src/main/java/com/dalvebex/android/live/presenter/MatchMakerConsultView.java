/*
 * Callbacks a matchmaker consultation view implements, with loading support inherited from
 * ILoadingView: profile and invite results, an error or an empty state.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerInviteEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity;
import com.talreren.base.frame.view.ILoadingView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MatchMakerConsultView extends ILoadingView {

    void showProfile(@NotNull MathcMakerProfileEntity mathcMakerProfileEntity);

    void showInvite(@NotNull MathcMakerInviteEntity mathcMakerInviteEntity);

    /**
     * msg may be null.
     */
    void showError(@Nullable String msg);

    void showEmpty();
}
