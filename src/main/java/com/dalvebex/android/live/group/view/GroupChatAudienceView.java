/*
 * Audience-side screen contract notified when a viewer joins or leaves.
 */
package com.dalvebex.android.live.group.view;

import com.dalvebex.android.live.view.LiveBaseView;

public interface GroupChatAudienceView extends LiveBaseView {


    void onAudienceJoined();

    void onAudienceLeft();
}
