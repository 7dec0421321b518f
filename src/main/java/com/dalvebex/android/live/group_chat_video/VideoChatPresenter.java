/*
 * Presenter for group video chat; its constructor passes null to LiveBasePresenter.
 */
package com.dalvebex.android.live.group_chat_video;

import com.dalvebex.android.live.presenter.LiveBasePresenter;

public class VideoChatPresenter extends LiveBasePresenter {

    protected VideoChatPresenter() {
        super(null);
    }
}
