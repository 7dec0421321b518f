/*
 * Lets the user info dialog's block button invite that user to the mic, with the pay choice
 * offered.
 */
package com.dalvebex.android.live.hn_room;

import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.utils.LiveVideoUtils;

import org.jetbrains.annotations.NotNull;

public class HnAnchorUserInfoClickListener extends HnBaseActivity.UserInfoDialogClick {

    public final HnAnchorActivity activity;

    public HnAnchorUserInfoClickListener(HnAnchorActivity activity) {
        // A qualified super call: the base click class is an inner class of HnBaseActivity, so
        // this activity is its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onUserBlockClick(@NotNull LiveUser mUser) {
        activity.invite(String.valueOf(mUser.userId),
                LiveVideoUtils.isLiveTypeAvailable(mUser.gender), true, 5, -1);
    }
}
